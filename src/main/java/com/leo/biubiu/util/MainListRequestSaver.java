/*
 * A thread that packs the three NamedStrings fields into a JSON array and appends the array's text
 * to the main list request file. That file has one fixed path that takes no key.
 */
package com.leo.biubiu.util;

import com.leo.biubiu.data.NamedStrings;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Appends one JSON array entry holding data's three strings to the main list request file.
 */
final class MainListRequestSaver extends Thread{

	final JsonStore owner;
	final NamedStrings data;
	final boolean sync;
	MainListRequestSaver(JsonStore owner, NamedStrings data, boolean sync){
		this.owner = owner;
		this.data = data;
		this.sync = sync;
	}
	@Override
	public final void run(){
		try {
			// The entry puts prePage at index 0, preVideo at 1 and reqSession at 2.
			JSONArray entry=new JSONArray();
			entry.put(0, data.prePage);
			entry.put(1, data.preVideo);
			entry.put(2, data.reqSession);
			String filepath = JsonStore.getMainListRequestPath();
			// With sync, the file is deleted first so this entry replaces earlier ones.
			if(sync)
				JsonStore.deleteFile(filepath);
			if(AppUtils.isSdCardMounted())
				owner.appendJsonEntry(filepath, entry.toString());
		} catch (JSONException e) {
			// The puts come before the delete, so on a JSONException nothing is deleted or
			// written.
			e.printStackTrace();
		}
		super.run();
	}
}

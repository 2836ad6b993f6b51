/*
 * A background thread that serialises a CategoryInfo to JSON and appends it to the category file
 * for key through JsonStore. It runs once started, so the file changes after start returns, not
 * before it.
 */
package com.leo.biubiu.util;

import com.leo.biubiu.data.CategoryInfo;

final class CategorySaver extends Thread{

	final JsonStore owner;
	final CategoryInfo info;
	final String key;
	final boolean sync;
	CategorySaver(JsonStore owner, CategoryInfo info, String key, boolean sync){
		this.owner = owner;
		this.info = info;
		this.key = key;
		this.sync = sync;
	}
	@Override
	public final void run(){
		String dumpedData = JsonStore.toJsonString(info);
		String filepath = JsonStore.getGategoryPath(key);
		// With sync, the category file is removed first so this entry replaces earlier ones;
		// writing needs a mounted card.
		if(sync)
			JsonStore.deleteFile(filepath);
		if(AppUtils.isSdCardMounted())
			owner.appendMainListEntry(filepath, dumpedData);
		super.run();
	}
}

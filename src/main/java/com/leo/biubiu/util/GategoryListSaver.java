/*
 * A thread that appends a prepared string to the category list file for key through
 * appendMainListEntry, first clearing the file when sync is set.
 */
package com.leo.biubiu.util;

final class GategoryListSaver extends Thread { 

	final JsonStore owner;
	final String key;
	final boolean sync;
	final String content;
	GategoryListSaver(JsonStore owner, String key, boolean sync, String content){
		this.owner = owner;
		this.key = key;
		this.sync = sync;
		this.content = content;
	}
	@Override
	public final void run(){
		String filepath = JsonStore.getGategoryListPath(key);
		// With sync, the category list file is deleted first so the content replaces earlier
		// entries.
		if(sync)
			JsonStore.deleteFile(filepath);
		// Runs after the optional delete; with no card mounted the content is dropped.
		if(AppUtils.isSdCardMounted())
			owner.appendMainListEntry(filepath, content);
		super.run();
	}
}

/*
 * A thread that writes a prepared danmaku string to the file for key, appending through
 * appendDanmakuEntry rather than the main list append.
 */
package com.leo.biubiu.util;

final class DanmakuSaver extends Thread { 

	final JsonStore owner;
	final String key;
	final boolean sync;
	final String content;
	DanmakuSaver(JsonStore owner, String key, boolean sync, String content){
		this.owner = owner;
		this.key = key;
		this.sync = sync;
		this.content = content;
	}
	@Override
	public final void run(){
		String filepath = JsonStore.getDanPath(key);
		// With sync, the file is cleared first so this content replaces earlier entries.
		if(sync)
			JsonStore.deleteFile(filepath);
		// With no card mounted nothing is written, although with sync the delete above has already
		// run.
		if(AppUtils.isSdCardMounted())
			owner.appendDanmakuEntry(filepath, content);
		super.run();
	}
}

package com.leo.biubiu.util;

/**
 * Writes the top-video cache on its own thread. It deletes the file first when clearFirst is set,
 * then appends only while an SD card is mounted.
 */
final class TopVideoSaver extends Thread {
	final JsonStore store;

	final boolean clearFirst;

	final String content;

	TopVideoSaver(JsonStore paramItemHistory, boolean paramBoolean,
			String paramString) {
		this.store = paramItemHistory;
		this.clearFirst = paramBoolean;
		this.content = paramString;
	}

	public final void run() {
		JsonStore localItemHistory = this.store;
		String str = JsonStore.getTopVideoPath();
		// Because the file is deleted first, the append reads it as absent.
		if (this.clearFirst) {
			JsonStore.deleteFile(str);
		}
		if (AppUtils.isSdCardMounted()) {
			this.store.appendJsonEntry(str, this.content);
		}
		// Thread.run without a Runnable target does nothing.
		super.run();
	}
}

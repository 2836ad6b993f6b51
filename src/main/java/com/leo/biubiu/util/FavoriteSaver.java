package com.leo.biubiu.util;

/**
 * Writes the favorites file on its own thread. It deletes the file first when clearFirst is set,
 * then appends only while an SD card is mounted.
 */
final class FavoriteSaver extends Thread {
	final JsonStore store;

	final boolean clearFirst;

	final String content;

	FavoriteSaver(JsonStore paramItemHistory, boolean paramBoolean,
			String paramString) {
		this.store = paramItemHistory;
		this.clearFirst = paramBoolean;
		this.content = paramString;
	}

	public final void run() {
		JsonStore localItemHistory = this.store;
		String str = JsonStore.getFavoritePath();
		// Because the file is deleted first, appendJsonEntry reads it as absent.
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

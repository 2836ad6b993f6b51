package com.leo.biubiu.util;

/**
 * Writes top-video JSON on its own thread. It first deletes the file when clearFirst is set. Then,
 * if the card is mounted, it joins the content as a two-level array through appendJsonEntry, or
 * writes it whole when no old text remains.
 */
final class TopVideoSaver extends Thread {
	final JsonStore store;

	final boolean clearFirst;

	final String content;

	TopVideoSaver(JsonStore store, boolean clearFirst,
			String content) {
		this.store = store;
		this.clearFirst = clearFirst;
		this.content = content;
	}

	public final void run() {
		String path = JsonStore.getTopVideoPath();
		if (this.clearFirst) {
			JsonStore.deleteFile(path);
		}
		if (AppUtils.isSdCardMounted()) {
			this.store.appendJsonEntry(path, this.content);
		}
		super.run();
	}
}

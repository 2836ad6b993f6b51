/*
 * Writes main-list JSON on its own thread. It first deletes the file when clearFirst is set. Then,
 * if the card is mounted, it joins the content to any old flat array through appendMainListEntry,
 * which skips the content's first character.
 */
package com.leo.biubiu.util;

final class MainListSaver extends Thread {
	final JsonStore store;

	final boolean clearFirst;

	final String content;

	MainListSaver(JsonStore store, boolean clearFirst,
			String content) {
		this.store = store;
		this.clearFirst = clearFirst;
		this.content = content;
	}

	public final void run() {
		String path = JsonStore.getMainListPath();
		if (this.clearFirst) {
			JsonStore.deleteFile(path);
		}
		if (AppUtils.isSdCardMounted()) {
			this.store.appendMainListEntry(path, content);
		}
		super.run();
	}
}

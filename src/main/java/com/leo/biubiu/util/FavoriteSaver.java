/*
 * Writes favorites JSON on its own thread. It first deletes the favorites file when clearFirst is
 * set. Then, if the card is mounted, it merges the content into the file through
 * JsonStore.appendJsonEntry.
 */
package com.leo.biubiu.util;

final class FavoriteSaver extends Thread {
	final JsonStore store;

	final boolean clearFirst;

	final String content;

	FavoriteSaver(JsonStore store, boolean clearFirst,
			String content) {
		this.store = store;
		this.clearFirst = clearFirst;
		this.content = content;
	}

	public final void run() {
		String path = JsonStore.getFavoritePath();
		if (this.clearFirst) {
			JsonStore.deleteFile(path);
		}
		if (AppUtils.isSdCardMounted()) {
			this.store.appendJsonEntry(path, this.content);
		}
		 super.run();
	}
}

/*
 * Writes find-category JSON on its own thread. It first deletes the file when clearFirst is set.
 * Then, if the card is mounted, it merges the content in with appendFindGategoryEntry. When the
 * card is unmounted the path is "", so the delete step does nothing.
 */
package com.leo.biubiu.util;

final class FindGategorySaver extends Thread {
	final JsonStore store;

	final boolean clearFirst;

	final String content;

	FindGategorySaver(JsonStore store, boolean clearFirst,
			String content) {
		this.store = store;
		this.clearFirst = clearFirst;
		this.content = content;
	}

	public final void run() {
		String path = JsonStore.getFindGategoryPath();
		if (this.clearFirst) {
			JsonStore.deleteFile(path);
		}
		if (AppUtils.isSdCardMounted()) {
			this.store.appendFindGategoryEntry(path, this.content);
		}
		 super.run();
	}
}

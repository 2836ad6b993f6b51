/*
 * Callback that receives the new current index each time it changes.
 */
package com.leo.biubiu.player;

public interface IndexListener {
	void onIndexChanged(int currentIndex);
}

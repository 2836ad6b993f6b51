/*
 * Lets the update manager drive the app's UI. The helper is given the manager first, then state
 * changes, byte progress and the package source as the flow moves on.
 */
package com.leo.analytics.update;

/**
 * The screens of the update flow, which the app supplies. The states are: 0 checking, 2
 * downloading, 3 no update, 4 update found, 5 check failed, 7 no network, 8 download failed; the
 * type is the release type of the update (UpdateManager.NORMAL_UPDATE, FORCE_UPDATE...).
 */
public interface IUIHelper {

	void setManager(UpdateManager manager);

	void onNewState(int state, int type);

	/** Bytes downloaded so far and the whole size. */
	void onProgress(int progress, int total);

	/** Where the package comes from: 0 a market, 1 the update server's link. */
	void onUpdateChannel(int channel);
}

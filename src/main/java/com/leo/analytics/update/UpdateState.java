/*
 * DownloadThread checks for STATE_CANCEL and resets the state to STATE_INIT when it finishes.
 */
package com.leo.analytics.update;

/**
 * What a FileDownloader is doing.
 */
public enum UpdateState {
	STATE_INIT, STATE_DOWNLOADING, STATE_CANCEL
}

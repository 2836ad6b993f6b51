/*
 * Points the sender at a file path; the request carries no body string.
 */
package com.leo.analytics.net;

/**
 * The upload of one packed log file, sent as the raw POST body.
 */
public class UploadRequest extends RequestInfo {

	public UploadRequest(String url, String filePath) {
		super(url, DATA_TYPE_NONE);
		setFilePath(filePath);
	}
}

/*
 * Builds a request whose body is event text sent compressed rather than as form fields.
 */
package com.leo.analytics.net;

/**
 * The upload of one event at once, gzipped and padded like the packed files.
 */
public class EventUploadRequest extends RequestInfo {

	public EventUploadRequest(String url, String content) {
		super(url, DATA_TYPE_ZIP_STRING);
		setBody(content);
	}
}

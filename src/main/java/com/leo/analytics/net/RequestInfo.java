/*
 * Describes one outgoing request. A subclass constructor fixes the URL and data type, then fills
 * in one payload: a body string, form parameters or a file path. Only the protected setters change
 * the payload, so each subclass decides which field is used and the rest stay null.
 */
package com.leo.analytics.net;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One request of LeoTracker.postRequest or LeoTracker.uploadZipFile: the URL and what the POST
 * carries, by data type.
 */
public class RequestInfo {

	/** No body. */
	public static final int DATA_TYPE_NONE = 0;
	/** Form fields, URL encoded. */
	public static final int DATA_TYPE_FORM = 4;
	/** The body text gzipped, with random padding. */
	public static final int DATA_TYPE_ZIP_STRING = 5;

	private final String url;
	private final int dataType;
	/**
	 * Null unless a subclass calls setBody.
	 */
	private String body;
	private List<NameValuePair> params;
	private String filePath;

	protected RequestInfo(String url, int dataType) {
		this.url = url;
		this.dataType = dataType;
	}

	public String getUrl() {
		return url;
	}

	public int getDataType() {
		return dataType;
	}

	public String getBody() {
		return body;
	}

	protected void setBody(String body) {
		this.body = body;
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	protected void setParams(List<NameValuePair> params) {
		this.params = params;
	}

	/** The file uploadZipFile sends. */
	public String getFilePath() {
		return filePath;
	}

	protected void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}

/*
 * Builds a form-encoded POST from a URL and a list of name-value pairs.
 */
package com.leo.analytics.net;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A POST of form fields.
 */
public class HttpRequest extends RequestInfo {

	public HttpRequest(String url, List<NameValuePair> params) {
		super(url, DATA_TYPE_FORM);
		setParams(params);
	}
}

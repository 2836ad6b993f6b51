/*
 * Carries the update-check URL and a label that CheckRequestTask puts at the start of its log
 * lines.
 */
package com.leo.analytics.net;

/**
 * The update check: a GET of the URL, whose query holds the parameters. The name only tells the
 * request apart in the log.
 */
public class UpdateRequest extends RequestInfo {

	private final String name;

	public UpdateRequest(String url, String name) {
		super(url, DATA_TYPE_NONE);
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

/*
 * Holds only static string arrays, used as lookup lists; the private constructor prevents
 * instances.
 */
package com.leo.analytics.util;

/**
 * Mobile network subtype names (NetworkInfo.getSubtypeName) by generation, and the upload hosts
 * DomainPicker chooses from, the default host first.
 */
public final class NetworkTypes {

	public static final String[] twoGSubtypes = { "GPRS", "EDGE", "CDMA", "1xRTT", "IDEN" };

	public static final String[] threeGSubtypes = { "UMTS", "EVDO_0", "EVDO_A", "HSDPA", "HSUPA",
			"HSPA", "EVDO_B", "EHRPD", "HSPAP", "TD-SCDMA" };

	public static final String[] DOMAIN_CHECK = { "api-sg.analytics.example",
			"api-cn.analytics.example", "api-us.analytics.example", "api-gb.analytics.example" };

	private NetworkTypes() {
	}
}

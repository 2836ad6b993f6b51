/*
 * Byte totals for external storage, filled by AppUtils.getStorageInfo.
 */
package com.leo.biubiu.util;

public final class StorageInfo {

	public long	totalBytes;
	public long	availableBytes;
}

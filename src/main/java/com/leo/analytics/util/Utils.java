/*
 * Static helpers shared by the SDK. They cover blank checks and JSON reads that fall back to a
 * default, clock values in epoch seconds and days, two file transforms that write a new file from
 * an existing one, a stream-to-string reader, and the free-space percentage of the data partition.
 * I/O and JSON errors are swallowed or only printed, so callers get a default value, a partial
 * result or a missing file rather than an exception.
 */
package com.leo.analytics.util;

import android.os.Environment;
import android.os.StatFs;

import com.leo.analytics.LeoTracker;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * General utils
 * 
 */
public final class Utils {

	private static final char[] hexDigits = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	

	/**
	 * True for a non-null string with at least one non-whitespace character; " " and null both
	 * give false.
	 */
	public static boolean isNotBlank(String input) {
		return input != null && input.trim().length() != 0;
	}

	/**
	 * Any exception from getInt, such as a missing key or a value it cannot read as an int,
	 * returns defaultVal; getStringOrDefault below uses the same rule.
	 */
	public static int getIntOrDefault(JSONObject obj, String key, int defaultVal) {
		int value = defaultVal;
		try {
			value = obj.getInt(key);
		} catch (Exception ex) {
		}

		return value;
	}
	public static String getStringOrDefault(JSONObject obj, String key,
			String defaultVal) {
		String value = defaultVal;
		try {
			value = obj.getString(key);
		} catch (Exception ex) {
		}

		return value;
	}
	
	/**
	 * 文件加密: 在随机位置插入随机字节
	 * @param sourcePath  加密前文件
	 * @param targetPath  文件加密后
	 */
	public static void encodeFile(String sourcePath,String targetPath){
		// Output layout: byte 0 holds the insert offset and byte 1 the key length. Next come the
		// first offset bytes of the source, then that many random key bytes, then the rest of the
		// source. For example, a 50-byte file with offset 7 and key length 5 becomes 2 + 7 + 5 +
		// 43 = 57 bytes. A missing or empty source writes nothing.
		File srcFile = new File(sourcePath);

		if (srcFile.exists() && srcFile.length() > 0) {
			FileInputStream fin = null;
			FileOutputStream fout = null;

			// The offset is drawn below min(length, 100), so it fits in a byte and never runs past
			// the source; the key length is 2 to 19.
			int bias = (int) Math.min(srcFile.length(), 100);
			byte indexBytes = (byte) (new Random().nextInt(bias));
			byte keyBytesLen = (byte) (new Random().nextInt(18) + 2);

			LeoTracker.printDebugMessage("SDKFileUtil", "encode: bias=" + indexBytes
					+ "; length=" + keyBytesLen);
			try {
				fin = new FileInputStream(sourcePath);
				fout = new FileOutputStream(targetPath);

				bias = indexBytes;
				byte[] keyBytes = new byte[keyBytesLen];

				// write body
				fout.write(new byte[] { indexBytes, keyBytesLen }, 0, 2);
				byte[] buffer = new byte[512];
				// Loops until exactly offset bytes are copied, since read may return fewer than
				// asked. An offset of 0 reads zero bytes and leaves the loop at once.
				int size = bias;
				do {
					int r = fin.read(buffer, 0, size);
					fout.write(buffer, 0, r);
					size -= r;
				} while (size != 0);

				// write key
				new Random().nextBytes(keyBytes);
				fout.write(keyBytes, 0, keyBytesLen);

				// write body
				int len = -1;
				while ((len = fin.read(buffer, 0, 512)) != -1) {
					fout.write(buffer, 0, len);
				}
				fout.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fin != null) {
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				if (fout != null) {
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			
		}
	}

	/**
	 * Appends a newline after every line, the last one included, so input a, newline, b comes back
	 * with a trailing newline. An I/O error returns what was read so far, and the stream is closed
	 * either way.
	 */
	public static String readStreamToString(InputStream stream) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder builder = new StringBuilder();
		
		String line;
		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line + "\n");
			}
		} catch (IOException e) {
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
		
		return builder.toString();
	}

	/**
	 * 获取自 UTC 纪元起的当前天数
	 */
	public static int getCurrentDay(){
		// Whole UTC days since the epoch at 86,400,000 ms per day, so 172,800,000 ms gives day 2.
		return (int)(System.currentTimeMillis()/(24*3600*1000));
	}
	
	public static long getCurrentSeconds() {
		return System.currentTimeMillis()/1000;
	}

	/**
	 * Does nothing when the target already exists. Otherwise it streams the source through gzip in
	 * 512-byte chunks, and finish writes the gzip trailer.
	 */
	public static void gzipFile(String sourcePath, String targetPath) {
		File targetFile = new File(targetPath);
		if (targetFile.exists()) {
			return;
		}

		FileOutputStream out = null;
		FileInputStream in = null;
		GZIPOutputStream gout = null;

		try {
			out = new FileOutputStream(targetFile);
			in = new FileInputStream(sourcePath);
			gout = new GZIPOutputStream(out);

			int len = -1;
			byte[] data = new byte[512];
			while ((len = in.read(data, 0, 512)) != -1) {
				gout.write(data, 0, len);
			}
			gout.flush();
			gout.finish();
		} catch (FileNotFoundException e) {
			// A missing source deletes the target, which the FileOutputStream has already created
			// by this point.
			e.printStackTrace();
			targetFile.delete();
		} catch (IOException e) {
			e.printStackTrace();
			// a truncated archive would be kept, since an existing output is never made again
			targetFile.delete();
		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (gout != null) {
				try {
					gout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Removes only a regular file; directories and missing paths are left alone, and the result of
	 * delete is not checked.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists() && file.isFile())
			file.delete();
	}

	public static int getDataFreePercent() {
		File dataDir = Environment.getDataDirectory();
		String pathName = dataDir.getAbsolutePath();
		StatFs sf = new StatFs(pathName);

		long blockCount = sf.getBlockCount();
		long availCount = sf.getAvailableBlocks();
		// Multiplying before dividing keeps the percent in long arithmetic, so 250 available
		// blocks of 1000 give 25 rather than 0.
		int percent = (int) (availCount * 100 / blockCount);
	
		return percent;
	}

}

package com.leo.biubiu.util;

/**
 * Logger builds entries only for error-level calls, so level is Log.ERROR there.
 */
public final class LogEntry {

	/**
	 * A reference to the class or activity that initiated the log event.
	 */
	public String tag;

	/**
	 * A string that can contain any arbitrary message for logging.
	 */
	public String message;

	/**
	 * The severity of the logging event.  Matches values {@link android.util.Log#DEBUG},  
	 * {@link android.util.Log#ERROR} as defined in {@link android.util.Log}.
	 */
	public int level;
}

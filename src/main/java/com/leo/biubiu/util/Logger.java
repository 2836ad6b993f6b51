package com.leo.biubiu.util;

import android.util.Log;

import java.sql.Timestamp;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Only Log.ERROR calls reach logcat and the queue; debug and info calls are dropped.
 */
public final class Logger {
	
	public static boolean enabled = true;
	public static int level = Log.VERBOSE;
	public static boolean printEnabled = true;
	
	/**
	 * Unbounded, so put never waits for free capacity.
	 */
	private static BlockingQueue queue = new LinkedBlockingQueue();
	@SuppressWarnings("unused")
	private static boolean running = false;
	@SuppressWarnings("unused")
	private static boolean flushing = false;
	private static final StringBuilder buffer = new StringBuilder();
	private static final Timestamp startTime = new Timestamp(System.currentTimeMillis());

	private static final synchronized void print(int level, String tag, String message)
	{
		String LOG_TAG = "buibui";
		// only error messages are printed and queued
		if (Log.ERROR == level)
		{
			switch (level)
			{
				case Log.VERBOSE:
					Log.v(LOG_TAG, tag + ": " + message, null);
					break;
				case Log.DEBUG:
					Log.d(LOG_TAG, tag + ": " + message, null);
					break;
				case Log.INFO:
					Log.i(LOG_TAG, tag + ": " + message, null);
					break;
				case Log.WARN:
					Log.w(LOG_TAG, tag + ": " + message, null);
					break;
				case Log.ERROR:
					Log.e(LOG_TAG, tag + ": " + message, null);
					break;
				default:
					Log.v(LOG_TAG, tag + ": " + message, null);
			}

			// The shared buffer is cleared for each message; a null message becomes an empty
			// string in the entry.
			buffer.setLength(0);
			
			if (message != null) {
				buffer.append(message);
			}
			// With enabled false, the message still goes to logcat but is not queued.
			if (enabled) {
				LogEntry entry = new LogEntry();
				entry.level = level;
				entry.tag = tag;
				entry.message = buffer.toString();
				enqueue(entry);
			}
		}
	}

    private static void enqueue(LogEntry entry)
    {
          try
          {
              // If the thread is interrupted, the entry is dropped after the stack trace is
              // printed.
              queue.put(entry);
          }
          catch (InterruptedException e)
          {
        	  e.printStackTrace();
          }
    }
    
    /**
     * Log a debug message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void debug(String tag, String message) {
        print(Log.DEBUG, tag, message);
    }

    /**
     * Log a verbose message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void log(String tag, String message) {
        print(Log.VERBOSE, tag, message);
    }

    /**
     * Log an info message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void info(String tag, String message) {
        print(Log.INFO, tag, message);
    }

    /**
     * Log a warning message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void warn(String tag, String message) {
        print(Log.WARN, tag, message);
    }

    /**
     * Log an error message.
     * @param tag Used to identify the source of a log message.  It usually identifies
     * the class or activity where the log call occurs.
     * @param message The message you would like logged.
     */
    public static void error(String tag, String message) {
        print(Log.ERROR, tag, message);
    }

}

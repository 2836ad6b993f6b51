/*
 * Logger for the MQTT client in which every output method, along with initialise and dumpTrace,
 * has an empty body, so nothing passed to it is recorded. Only two methods do any work: isLoggable
 * compares PushConfig.logLevel with an Android priority mapped from a logger level, and
 * formatMessage fills MessageFormat placeholders.
 */
package org.eclipse.paho.client.mqttv3.logging;

import android.util.Log;

import com.leo.push.PushConfig;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class AndroidLogger implements Logger {
	
	/**
	 * Resource names and bundles are ignored, because no message text is ever looked up.
	 */
	@Override
	public final void setResourceName(String resourceName) {
	}

	@Override
	public final void severe(String sourceClass, String sourceMethod, String message) {
	}

	@Override
	public final void severe(String sourceClass, String sourceMethod, String message, Object[] params) {
	}

	@Override
	public final void severe(String sourceClass, String sourceMethod, String message, Object[] params, Throwable throwable) {
	}

	@Override
	public final void initialise(ResourceBundle bundle, String header, String id) {
	}

	@Override
	public final boolean isLoggable(int level) {
		// the requested level is not consulted; a fixed level is mapped
		int loggerLevel = FINE;
		
		// Log.WARN is only the starting value, and it survives only for INFO, which assigns
		// nothing of its own.
		int androidLevel = Log.WARN;
		int configuredLevel = PushConfig.logLevel;
		// With loggerLevel fixed at FINE, only the FINE case runs and gives Log.DEBUG; the other
		// cases matter only if that initial value changes.
		switch (loggerLevel) {
		case SEVERE:
			androidLevel = Log.ASSERT;
			break;
		case WARNING:
			androidLevel = Log.ERROR;
			break;
		case INFO:
			break;
		case CONFIG:
			androidLevel = Log.INFO;
			break;
		case FINE:
			androidLevel = Log.DEBUG;
			break;
		case FINER:
		case FINEST:
			androidLevel = Log.VERBOSE;
			break;
		default:
			androidLevel = Log.DEBUG;
			break;
		}

		// True only when the configured level is strictly below the mapped one; against Log.DEBUG
		// (3), a configured Log.VERBOSE (2) passes, while Log.DEBUG itself and anything higher do
		// not.
		return configuredLevel < androidLevel;
	}

	@Override
	public final void warning(String sourceClass, String sourceMethod, String message) {
	}

	@Override
	public final void warning(String sourceClass, String sourceMethod, String message, Object[] params) {
	}

	@Override
	public final void warning(String sourceClass, String sourceMethod, String message, Object[] params, Throwable throwable) {
	}

	@Override
	public final void info(String sourceClass, String sourceMethod, String message) {
	}

	@Override
	public final void info(String sourceClass, String sourceMethod, String message, Object[] params) {
	}

	@Override
	public final void info(String sourceClass, String sourceMethod, String message, Object[] params, Throwable throwable) {
	}

	@Override
	public final void config(String sourceClass, String sourceMethod, String message) {
	}

	@Override
	public final void config(String sourceClass, String sourceMethod, String message, Object[] params) {
	}

	@Override
	public final void config(String sourceClass, String sourceMethod, String message, Object[] params, Throwable throwable) {
	}

	@Override
	public final void fine(String sourceClass, String sourceMethod, String message) {
	}

	@Override
	public final void fine(String sourceClass, String sourceMethod, String message, Object[] params) {
	}

	@Override
	public final void fine(String sourceClass, String sourceMethod, String message, Object[] params, Throwable throwable) {
	}

	@Override
	public final void finer(String sourceClass, String sourceMethod, String message) {
	}

	@Override
	public final void finer(String sourceClass, String sourceMethod, String message, Object[] params) {
	}

	@Override
	public final void finer(String sourceClass, String sourceMethod, String message, Object[] params, Throwable throwable) {
	}

	@Override
	public final void finest(String sourceClass, String sourceMethod, String message) {
	}

	@Override
	public final void finest(String sourceClass, String sourceMethod, String message, Object[] params) {
	}

	@Override
	public final void finest(String sourceClass, String sourceMethod, String message, Object[] params, Throwable throwable) {
	}

	/**
	 * The generic log and trace entry points also discard all their arguments, whatever level is
	 * passed.
	 */
	@Override
	public final void log(int level, String sourceClass, String sourceMethod, String message, Object[] params, Throwable throwable) {
	}

	@Override
	public final void trace(int level, String sourceClass, String sourceMethod, String message, Object[] params, Throwable throwable) {
	}

	@Override
	public final String formatMessage(String message, Object[] inserts) {
		// With null inserts the message comes back untouched and its braces are not parsed;
		// otherwise MessageFormat replaces {0}, {1} and so on, e.g. "id={0}" with inserts [7]
		// gives "id=7".
		return inserts == null ? message : MessageFormat.format(message, inserts);
	}

	@Override
	public final void dumpTrace() {
	}
}

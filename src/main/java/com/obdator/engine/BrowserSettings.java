/*
 * A Runnable for its own thread. run starts logcat limited to ActivityManager info lines. Each
 * http or https address in a VIEW line is checked on a new UrlCheckTask thread while secure
 * browsing is on. stop ends the loop from another thread.
 */
package com.obdator.engine;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Secure web browsing before Jelly Bean, where the browser's history cannot be observed: reads
 * the system log for browser starts with a web address and checks each address.
 */
final class BrowserSettings implements Runnable {

	/**
	 * Group 1 is the http or https address after dat=, up to the first whitespace, so the trailing
	 * fields of the line are left out.
	 */
	private static final Pattern VIEW_URL = Pattern.compile("act=android\\.intent\\.action\\.VIEW.*dat=(https?://\\S+)");

	private final Context context;
	private final Handler handler;
	/**
	 * Both fields are volatile because stop runs on a different thread from run.
	 */
	private volatile Process logcat = null;
	private volatile boolean stopped = false;

	BrowserSettings(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			logcat = Runtime.getRuntime().exec(new String[] { "logcat", "-v", "raw", "ActivityManager:I", "*:S" });
			BufferedReader reader = new BufferedReader(new InputStreamReader(logcat.getInputStream()));
			String line;
			// stopped is seen only between lines, so stop also destroys the process, which is what
			// ends a readLine that is waiting for output.
			while (!stopped && (line = reader.readLine()) != null) {
				Matcher m = VIEW_URL.matcher(line);
				// The setting is read for each match, so switching it off takes effect without
				// restarting the scanner.
				if (m.find() && SecureWebBrowsing.getEnabled(context)) {
					new Thread(new UrlCheckTask(m.group(1), context, handler, false)).start();
				}
			}
		} catch (Exception e) {
			Logging.w("Log scanner stopped: " + e.getMessage());
		}
	}

	void stop() {
		stopped = true;
		if (logcat != null) {
			logcat.destroy();
		}
	}
}

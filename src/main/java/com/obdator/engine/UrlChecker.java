/*
 * Asks the cloud URL service for a URL's status within a timeout, unless the URL is in a static
 * ignore map. ignoreUrl adds entries keyed by the SecureWebBrowsing.normalizeUrl form, and check
 * drops expired ones when it looks them up. Every failure, including a timeout, becomes status 7.
 */
package com.obdator.engine;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Checks URLs with the cloud service. URLs the user chose to visit anyway are ignored for a
 * while.
 */
final class UrlChecker {

	/**
	 * Normalized URL to the time its ignore period ends.
	 */
	private static final HashMap<String, Long> ignored = new HashMap<String, Long>();

	static void ignoreUrl(String normalizedUrl, long lengthMillis) {
		synchronized (ignored) {
			// Stores an absolute end time; e.g. called at 1000 with 60000, the URL stays ignored
			// while the clock reads up to 61000.
			ignored.put(normalizedUrl, System.currentTimeMillis() + lengthMillis);
		}
	}

	private static boolean isIgnored(String url) {
		// Lookups use the normalized URL, so callers of ignoreUrl must pass the same normalized
		// form.
		String normalized = SecureWebBrowsing.normalizeUrl(url);
		synchronized (ignored) {
			Long until = ignored.get(normalized);
			// Expired entries are removed only when looked up; nothing else prunes the map.
			if (until != null && until < System.currentTimeMillis()) {
				ignored.remove(normalized);
				until = null;
			}
			return until != null;
		}
	}

	/**
	 * Gives up after timeoutMillis with status 7, as when the service cannot be reached.
	 */
	UrlResult check(final Context context, final String url, int timeoutMillis) {
		if (isIgnored(url)) {
			return new UrlResult(url, 8);
		}
		// A fresh single-thread executor per call lets get enforce the timeout on the blocking
		// lookup.
		ExecutorService executor = Executors.newSingleThreadExecutor();
		try {
			int status = executor.submit(new Callable<Integer>() {
				public Integer call() throws IOException {
					return CloudComm.getStradaInterface(context, EngineLicenseManager.getKeycode(context)).lookupUrl(url);
				}
			}).get(timeoutMillis, TimeUnit.MILLISECONDS);
			return new UrlResult(url, status);
		} catch (Exception e) {
			// A timeout, an interruption and an IOException from the lookup all end here.
			Logging.d("URL check failed: " + e.getMessage());
			return new UrlResult(url, 7);
		} finally {
			// shutdownNow interrupts a lookup that is still running after a timeout and releases
			// the executor's thread once it ends.
			executor.shutdownNow();
		}
	}
}

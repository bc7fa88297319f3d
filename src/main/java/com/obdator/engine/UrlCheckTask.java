/*
 * Runnable that checks one URL through UrlChecker with a ten-second limit and then acts on the
 * result. When the status is malicious and SecureWebBrowsing is enabled, it deletes the URL from
 * the system browser history, marks the block as SecureWeb's and opens the redirect page in a new
 * task. Separately, with notify set, it maps the status to a UrlClassificationEnum and posts it
 * through the handler to UrlClassifier's listeners. The static open and delete helpers are also
 * usable on their own.
 */
package com.obdator.engine;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

/**
 * Checks one URL on its own thread. A malicious URL is taken out of the browser history and the
 * browser is sent to the redirect page; with notify set, the verdict also goes to the listeners,
 * on the handler's thread.
 */
final class UrlCheckTask implements Runnable {

	/**
	 * Passed to UrlChecker.check; past this limit the status becomes 7, which is reported as
	 * Unknown.
	 */
	private static final int TIMEOUT_MILLIS = 10000;

	private final String url;
	private final Context context;
	private final Handler handler;
	private final boolean notify;

	UrlCheckTask(String url, Context context, Handler handler, boolean notify) {
		this.url = url;
		this.context = context;
		this.handler = handler;
		this.notify = notify;
	}

	@Override
	public void run() {
		UrlResult result = new UrlChecker().check(context, url, TIMEOUT_MILLIS);
		// Blocking needs both a malicious status and the feature enabled; with the feature
		// disabled, the verdict still reaches the listeners below.
		if (result.isMalicious() && SecureWebBrowsing.getEnabled(context)) {
			Logging.i("Blocking url: " + url);
			// Passing null selects the system browser's history provider.
			deleteFromHistory(context, null, url);
			SecureWebBrowsing.setWasLastBlockFromSecureWeb(true);
			openRedirect(context, SecureWebBrowsing.getRedirectPageUrl(context), true);
		}
		if (notify) {
			// Computed before posting because the anonymous Runnable can only capture final
			// values.
			final UrlClassificationEnum classification = classify(result.status);
			handler.post(new Runnable() {
				public void run() {
					UrlClassifier.notifyListeners(url, classification);
				}
			});
		}
	}

	private static UrlClassificationEnum classify(int status) {
		// Statuses 4 and 7, and any other code, fall to Unknown; e.g. a timed-out check (7) is
		// reported as Unknown, not Clean.
		switch (status) {
			case 0:
			case 5:
				return UrlClassificationEnum.Clean;
			case 1:
				return UrlClassificationEnum.KnownBadPage;
			case 2:
				return UrlClassificationEnum.KnownBadDomain;
			case 3:
				return UrlClassificationEnum.Suspicious;
			case 6:
				return UrlClassificationEnum.Phishing;
			case 8:
				return UrlClassificationEnum.InIgnoreList;
			default:
				return UrlClassificationEnum.Unknown;
		}
	}

	/**
	 * Opens url in the browser.
	 *
	 * @param newTask true to open it in a new task rather than over the current one
	 */
	static void openRedirect(Context context, String url, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// FLAG_ACTIVITY_NEW_TASK is always set because the context may be a non-activity one, such
		// as this background task's; MULTIPLE_TASK is added only when newTask is true.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (newTask ? Intent.FLAG_ACTIVITY_MULTIPLE_TASK : 0));
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// A failure to start the browser, e.g. when no app handles the URL, is logged and
			// swallowed.
			Logging.w("Unable to open " + url, e);
		}
	}

	/**
	 * Removes url from a browser's history.
	 *
	 * @param historyUri the browser's bookmarks and history provider, or null for the system
	 *                   browser's
	 */
	static void deleteFromHistory(Context context, Uri historyUri, String url) {
		Uri uri = historyUri != null ? historyUri : SettingsObserverRegistry.BROWSER_BOOKMARKS_URI;
		try {
			// Deletes every row whose url column equals url exactly, so a URL that differs by a
			// trailing slash or a scheme stays; errors such as a missing provider or permission
			// are only logged.
			context.getContentResolver().delete(uri, "url=?", new String[] { url });
		} catch (Exception e) {
			Logging.d("Unable to remove " + url + " from history: " + e.getMessage());
		}
	}
}

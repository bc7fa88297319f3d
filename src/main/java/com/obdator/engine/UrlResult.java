/*
 * Immutable pair of a URL and the status code its check returned, with the rule for which codes
 * count as malicious.
 */
package com.obdator.engine;

/**
 * Result of one URL check. Status codes: 0 and 5 clean, 1 known bad page, 2 known bad domain,
 * 3 suspicious, 4 unknown, 6 phishing, 7 not checked (the service could not be reached), 8 on the
 * ignore list.
 */
public final class UrlResult {

	public final String url;
	public final int status;

	UrlResult(String url, int status) {
		this.url = url;
		this.status = status;
	}

	/**
	 * Statuses that make the browser leave the page.
	 */
	boolean isMalicious() {
		// Suspicious (3) blocks just as known bad pages do; unknown (4), not checked (7) and
		// ignored (8) do not.
		return status == 1 || status == 2 || status == 3 || status == 6;
	}
}

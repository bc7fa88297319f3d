/*
 * Callback through which each URL check reports its verdict for one URL.
 */
package com.obdator.engine;

/**
 * Receives the verdicts of the URL checks started by SecureWebBrowsing.classifyUrl.
 */
public interface SecureWebBrowsingListener {

	void urlClassified(String url, UrlClassificationEnum classification);
}

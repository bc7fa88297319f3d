/*
 * Verdicts that a URL check reports to SecureWebBrowsingListeners.
 */
package com.obdator.engine;

/**
 * Verdict of a URL check.
 */
public enum UrlClassificationEnum {
	Clean,
	Unknown,
	Suspicious,
	Phishing,
	KnownBadPage,
	KnownBadDomain,
	InIgnoreList
}

/*
 * Signals that opening a file ran past the one-second limit in ScanHistory.openStream.
 */
package com.obdator.engine;

/**
 * Thrown when opening a file did not finish in time.
 *
 */
class OpenTimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

	public OpenTimeoutException(String string) {
		super(string);
	}

}

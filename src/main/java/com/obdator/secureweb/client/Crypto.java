/*
 * Encodes the originator bytes as single-line Base64; the seed is not kept, so equal input always
 * gives equal output.
 */
package com.obdator.secureweb.client;

import android.util.Base64;

/**
 * Encoder for the originator the client presents to the SecureWeb app. This build does not
 * encipher: the data is handed back Base64 encoded as it is.
 */
final class Crypto {

	Crypto(String seed) {
	}

	String encryptAsBase64(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}
}

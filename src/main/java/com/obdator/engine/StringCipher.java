/*
 * Pass-through text transform for the stored license record; the constructor keeps nothing, so the
 * secret has no effect on the output.
 */
package com.obdator.engine;

/**
 * Cipher for the license record kept in the preferences. This build does not encipher: encrypt
 * and decrypt hand back the text they are given, so the record is stored as plain JSON.
 */
final class StringCipher {

	StringCipher(String secret) {
	}

	String encrypt(String text) {
		return text;
	}

	String decrypt(String text) {
		return text;
	}
}

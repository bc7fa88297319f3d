/*
 * Computes MD5 or SHA-256 digests of files, strings and byte arrays and renders them as lowercase
 * hex. Any failure, such as an unreadable file or an unknown algorithm, gives null.
 */
package com.obdator.engine;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Digests of files and strings as lowercase hex. A file that cannot be read gives null.
 */
final class HashUtils {

	private HashUtils() {
	}

	static String hashFile2MD5(String filePath) {
		return hashFile(filePath, "MD5");
	}

	static String hashFile2SHA256_LC(String filePath) {
		return hashFile(filePath, "SHA-256");
	}

	static String hashString2MD5(String text) {
		try {
			// The text is encoded as UTF-8 before hashing, so the same string always gives the
			// same digest; null text gives null.
			return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	static String hashBytes(byte[] data, String algorithm) {
		try {
			return toHex(MessageDigest.getInstance(algorithm).digest(data));
		} catch (Exception e) {
			return null;
		}
	}

	private static String hashFile(String filePath, String algorithm) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			InputStream in = new FileInputStream(filePath);
			try {
				// Files are streamed in 8 KB blocks, so a large file is never held in memory at
				// once.
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					digest.update(buffer, 0, read);
				}
			} finally {
				in.close();
			}
			return toHex(digest.digest());
		} catch (Exception e) {
			return null;
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// Masking with 0xF drops the sign extension of negative bytes; example: byte -1 is
			// 0xFF and becomes "ff", and 0x0A becomes "0a".
			sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}

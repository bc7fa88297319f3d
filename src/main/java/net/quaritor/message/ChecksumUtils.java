/*
 * Computes a 16-bit additive checksum over a byte range of an array.
 */
package net.quaritor.message;

public final class ChecksumUtils {
	private static final int MASK_BYTE = 0xff;
	private static final int MASK_SHORT = 0xffff;

	private ChecksumUtils() {
	}

	public static short checksum(byte[] data, int offset, int length) {
		int result = 0;
		// An offset out of range falls back to 0, and a non-positive or overlong length falls back
		// to the rest of the array. For example, offset 2 and length 0 on 10 bytes sums bytes 2 to
		// 9.
		int startIndex = (offset < 0 || offset >= data.length) ? 0 : offset;
		int processLen = (length <= 0 || length > data.length - startIndex) ? data.length - startIndex : length;
		int endIndex = startIndex + processLen;

		for (int i = startIndex; i < endIndex; i++) {
			// Each byte is added as an unsigned value from 0 to 255, and the sum is kept modulo
			// 65536.
			result += (0x000000 | (MASK_BYTE & data[i]));
			result = MASK_SHORT & result;
		}
		return (short) result;
	}
}

/*
 * Pulls AndroidManifest.xml out of a package file and checks that it is a compiled XML chunk whose
 * first inner chunk is a string pool. It then returns every pool string, each followed by a
 * newline. Positions are read with absolute little-endian ByteBuffer access, and any out-of-range
 * offset or zip error ends in null.
 */
package com.obdator.engine;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the manifest of a package file. The compiled manifest is binary XML; its text is the
 * string pool of that file (package, component, permission and attribute names), one string a
 * line, which is what the manifest definitions match against. Anything unreadable gives null.
 */
final class ManifestReader {

	private static final int RES_XML_TYPE = 0x0003;
	private static final int RES_STRING_POOL_TYPE = 0x0001;
	private static final int UTF8_FLAG = 0x100;

	private ManifestReader() {
	}

	/**
	 * The package file of an installed package, or null when it is not installed.
	 */
	static String packagePath(Context context, String packageName) {
		try {
			return context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir;
		} catch (Exception e) {
			return null;
		}
	}

	static String getManifest(Context context, String packageName) {
		String path = packagePath(context, packageName);
		return path == null ? null : getManifest(path);
	}

	static String getManifest(String filePath) {
		try {
			ZipFile zip = new ZipFile(filePath);
			try {
				ZipEntry entry = zip.getEntry("AndroidManifest.xml");
				if (entry == null) {
					return null;
				}
				InputStream in = zip.getInputStream(entry);
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int read;
				while ((read = in.read(buffer)) != -1) {
					data.write(buffer, 0, read);
				}
				in.close();
				return readStringPool(ByteBuffer.wrap(data.toByteArray()).order(ByteOrder.LITTLE_ENDIAN));
			} finally {
				zip.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	private static String readStringPool(ByteBuffer xml) {
		if (xml.getShort(0) != RES_XML_TYPE) {
			return null;
		}
		// The second short of the XML chunk header is its header size, so the string pool chunk
		// starts right after that header.
		int pool = xml.getShort(2);
		if (xml.getShort(pool) != RES_STRING_POOL_TYPE) {
			return null;
		}
		// String pool header layout, relative to the chunk: string count at +8, flags at +16 and
		// start of string data at +20. The offset table follows the chunk's own header, whose size
		// is at +2.
		int count = xml.getInt(pool + 8);
		boolean utf8 = (xml.getInt(pool + 16) & UTF8_FLAG) != 0;
		int stringsStart = pool + xml.getInt(pool + 20);
		int offsets = pool + xml.getShort(pool + 2);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < count; i++) {
			int at = stringsStart + xml.getInt(offsets + i * 4);
			String s;
			if (utf8) {
				// A UTF-8 entry starts with its length in characters, one byte or two when the
				// high bit is set, which is skipped; its length in bytes follows and is read the
				// same way.
				at += (xml.get(at) & 0x80) != 0 ? 2 : 1;
				int length = xml.get(at) & 0xFF;
				if ((length & 0x80) != 0) {
					// Example: length bytes 0x81 0x05 give (0x01 << 8) | 0x05 = 261 bytes.
					length = ((length & 0x7F) << 8) | (xml.get(at + 1) & 0xFF);
					at++;
				}
				byte[] bytes = new byte[length];
				for (int j = 0; j < length; j++) {
					// at still points at the last length byte, so the string data starts one byte
					// further on.
					bytes[j] = xml.get(at + 1 + j);
				}
				s = new String(bytes, Charset.forName("UTF-8"));
			} else {
				// A UTF-16 entry holds its length in 16-bit units, one word or two when the top
				// bit is set, followed by the characters at two bytes each.
				int length = xml.getShort(at) & 0xFFFF;
				if ((length & 0x8000) != 0) {
					length = ((length & 0x7FFF) << 16) | (xml.getShort(at + 2) & 0xFFFF);
					at += 2;
				}
				char[] chars = new char[length];
				for (int j = 0; j < length; j++) {
					chars[j] = xml.getChar(at + 2 + j * 2);
				}
				s = new String(chars);
			}
			text.append(s).append('\n');
		}
		return text.toString();
	}
}

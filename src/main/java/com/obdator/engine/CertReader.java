/*
 * Resolves a package name to its file path with ManifestReader and opens that file as a verifying
 * JarFile. It reads the AndroidManifest.xml entry through to its end, then wraps each of the
 * entry's signer certificates in a CertInfo. Every failure, including a missing path or entry,
 * returns null rather than throwing.
 */
package com.obdator.engine;

import android.content.Context;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Reads the signing certificates of a package file from its signed manifest entry. A package
 * that cannot be read or is unsigned gives null.
 */
final class CertReader {

	private CertReader() {
	}

	static ArrayList<CertInfo> getCerts(Context context, String packageName) {
		String path = ManifestReader.packagePath(context, packageName);
		return path == null ? null : getCerts(path);
	}

	static ArrayList<CertInfo> getCerts(String filePath) {
		try {
			// true turns on signature verification; without it the entry would carry no
			// certificates to read.
			JarFile jar = new JarFile(filePath, true);
			try {
				JarEntry entry = jar.getJarEntry("AndroidManifest.xml");
				if (entry == null) {
					return null;
				}
				// the certificates are known only once the entry has been read to its end
				InputStream in = jar.getInputStream(entry);
				byte[] buffer = new byte[8192];
				while (in.read(buffer) != -1) {
					// read through
				}
				in.close();
				Certificate[] certificates = entry.getCertificates();
				if (certificates == null) {
					return null;
				}
				ArrayList<CertInfo> certs = new ArrayList<CertInfo>();
				for (Certificate certificate : certificates) {
					certs.add(new CertInfo(certificate));
				}
				return certs;
			} finally {
				jar.close();
			}
		} catch (Exception e) {
			// The exceptions caught here include a bad encoding from CertInfo, so one unreadable
			// certificate discards the whole list.
			return null;
		}
	}
}

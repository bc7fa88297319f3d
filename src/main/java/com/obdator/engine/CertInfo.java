/*
 * Built from one Certificate. The encoded bytes are taken once and turned into the Base64 text and
 * the SHA-1 checksum. The key is the X.500 subject name for an X.509 certificate and just the
 * certificate type otherwise.
 */
package com.obdator.engine;

import android.util.Base64;

import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * A signing certificate of a package: its subject, the certificate in Base64 and its SHA-1
 * checksum in hex.
 */
final class CertInfo {

	private final String key;
	private final String base64;
	private final String checksum;

	CertInfo(Certificate certificate) throws CertificateEncodingException {
		// getEncoded may throw CertificateEncodingException, which the constructor passes on, so
		// no partly built instance exists.
		byte[] encoded = certificate.getEncoded();
		this.key = certificate instanceof X509Certificate
				? ((X509Certificate) certificate).getSubjectX500Principal().getName() : certificate.getType();
		this.base64 = Base64.encodeToString(encoded, Base64.NO_WRAP);
		this.checksum = HashUtils.hashBytes(encoded, "SHA-1");
	}

	/**
	 * The certificate's subject.
	 */
	String getKey() {
		return key;
	}

	/**
	 * Same as getBase64, the value stored beside the key.
	 */
	String getValue() {
		return base64;
	}

	String getBase64() {
		return base64;
	}

	String getChecksum() {
		return checksum;
	}
}

/*
 * Certificate request kinds with their integer codes; fromInteger maps a code back to its
 * constant.
 */
package net.quaritor.message;

import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

public enum CertificateRequestType {
	Unknown(0), GetRootCertificateList(1), GetRootCertificate(2), Attestation(3);

	private final int value;

	CertificateRequestType(int value) {
		this.value = value;
	}

	public int asInteger() {
		return value;
	}

	public static CertificateRequestType fromInteger(int value) {
		// Scans values() in declaration order for the first constant with a matching code. Any
		// code not listed, for example 7, yields Unknown rather than null.
		return FluentIterable.of(values()).firstMatch(matchAsInteger(value)).or(Unknown);
	}

	private static Matcher2<CertificateRequestType> matchAsInteger(final int value) {
		return new Matcher2<CertificateRequestType>() {
			@Override
			public Boolean f(CertificateRequestType requestType) {
				return requestType.asInteger() == value;
			}
		};
	}
}

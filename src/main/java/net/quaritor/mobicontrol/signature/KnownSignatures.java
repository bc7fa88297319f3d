/*
 * Holds the two signature hashes that ApplicationSignatureDetector.isReleaseSignature accepts,
 * each compared against CertificateDetector's hex output.
 */
package net.quaritor.mobicontrol.signature;

public final class KnownSignatures {

    private KnownSignatures() {
    }

    // Signature for released builds:
    public static final String RELEASE_SIGNATURE =
            "38ACD18C795012FC5B86F487E2402B0E1FB29472";

    static final String SECONDARY_SIGNATURE = "9A2ABDCDE0CD0C93031B24E595709BE696FBF74F";

}

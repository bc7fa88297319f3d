/*
 * Contract for installing, enabling or disabling, and removing credentials by alias, each
 * returning a success flag.
 */
package net.quaritor.mobicontrol.certificate2;

public interface CertificateInstaller {
    boolean removeCredential(String alias);

    boolean setCredentialEnabled(String alias, boolean setEnabled);

    boolean installCredential(String alias, byte[] certData, String type, String password);
}

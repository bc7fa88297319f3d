// Stand-in for Samsung's security policy (android.app.enterprise.SecurityPolicy), which no registry serves.
// Certificates are really read and kept (CertificateStore), the credential storage keeps its password,
// encryption keeps the state it is given (shared with MiscPolicy); lockout, power off and wipe stand in as
// the device: they are recorded and not carried out.
package android.app.enterprise;

import java.util.List;

public class SecurityPolicy {

    private final CertificateStore certificates = new CertificateStore();
    private String credentialStoragePassword;
    private boolean credentialStorageUnlocked;

    public boolean installCertificate(final String type, final byte[] data, final String alias, final String password) {
        return certificates.install(type, data, alias, password);
    }

    /** Removes the entry stored under prefix + alias; answers whether there was one. */
    public boolean removeCertificate(final String alias, final String prefix) {
        return certificates.remove(alias, prefix);
    }

    public List<CertificateInfo> getInstalledCertificates() {
        return certificates.certificates();
    }

    public synchronized boolean setCredentialStoragePassword(final String password) {
        if (password == null || password.isEmpty()) {
            return false;
        }
        credentialStoragePassword = password;
        credentialStorageUnlocked = true;
        return true;
    }

    /** Answers whether the password is the one the storage was set up with. */
    public synchronized boolean unlockCredentialStorage(final String password) {
        credentialStorageUnlocked = credentialStoragePassword != null && credentialStoragePassword.equals(password);
        return credentialStorageUnlocked;
    }

    public synchronized boolean resetCredentialStorage() {
        certificates.clear();
        credentialStoragePassword = null;
        credentialStorageUnlocked = false;
        return true;
    }

    public void setInternalStorageEncryption(final boolean encrypt) {
        DeviceState.set("internalEncryption", encrypt);
    }

    public boolean isInternalStorageEncrypted() {
        return DeviceState.get("internalEncryption", false);
    }

    public void setExternalStorageEncryption(final boolean encrypt) {
        DeviceState.set("externalEncryption", encrypt);
    }

    public boolean isExternalStorageEncrypted() {
        return DeviceState.get("externalEncryption", false);
    }

    public boolean lockoutDevice(final String header, final String footer, final List<String> emergencyNumbers) {
        return DeviceState.request("lockoutDevice " + header + " / " + footer + " " + emergencyNumbers);
    }

    public boolean removeDeviceLockout() {
        return DeviceState.request("removeDeviceLockout");
    }

    public void powerOffDevice() {
        DeviceState.request("powerOffDevice");
    }

    public boolean wipeDevice(final int flags) {
        return DeviceState.request("wipeDevice " + flags);
    }
}

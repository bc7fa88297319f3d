/*
 * Holds the shared logic for activating a feature license from encrypted settings.
 * activateLicenseIfNeeded reads the stored key and, unless this instance has already activated and
 * a child license exists, decrypts the key and hands the plain value to the subclass's
 * activateLicense. Subclasses call storeChildLicense to keep the resulting child license,
 * encrypted, for the scheduling code to send.
 */
package net.quaritor.mobicontrol.shield.activation;

import android.text.TextUtils;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.sotiservices.crypto.CryptoException;
import net.quaritor.mobicontrol.sotiservices.crypto.LicenseCipher;

public abstract class BaseLicenseActivationManager {

    private final BaseLicenseStorage storage;
    private final LogDispatcher logger;
    /**
     * Starts true, so the first activateLicenseIfNeeded on each instance always decrypts and
     * activates; only decryptAndActivate sets it false, once activateLicense returns without
     * throwing.
     */
    private boolean isDeactive;


    protected BaseLicenseActivationManager(final BaseLicenseStorage storage, final LogDispatcher logger) {
        this.storage = storage;
        this.logger = logger;
        this.isDeactive = true;
    }

    public abstract void activateLicense(String licenseKey) throws LicenseActivationException;

    /**
     * Synchronized on this instance, so concurrent callers, such as the executor task and an
     * immediate attempt, cannot interleave the check and the activation. A missing license key
     * throws before any activation.
     */
    public synchronized void activateLicenseIfNeeded() throws LicenseActivationException {
        logger.debugf("[%s][activateLicenseIfNeeded] - begin", this);

        final Optional<String> licenseKey = storage.getLicenseKey();

        if (!licenseKey.isPresent()) {
            throw new LicenseActivationException("No license is presented");
        }

        logger.debugf("[%s][activateLicenseIfNeeded] - is license available: %s", this, isLicenseAvailable());

        // Skipping needs both conditions: a child license left in storage is not enough while this
        // instance has not yet activated.
        if (!isDeactive && storage.getChildLicense().isPresent()) {
            logger.debugf("[%s][activateLicenseIfNeeded] - License is already activated", this);
        }
        else {
            decryptAndActivate(licenseKey);
        }

        logger.debugf("[%s][activateLicenseIfNeeded] - end", this);
    }

    public void deactivateLicense() throws LicenseDeactivationException {
        logger.debugf("[%s][deactivateLicense] start deactivation ", this);
        storage.setLicenseState(LicenseState.DEACTIVATED);
        logger.debugf("[%s][deactivateLicense] end deactivation ", this);
    }

    public void clean() {
        storage.clean();
    }

    public boolean isLicenseAvailable() {
        return storage.getLicenseKey().isPresent();
    }

    public void storeLicense(final String license) {
        storage.setLicenseKey(license);
    }

    public Optional<String> getChildLicense() {
        return storage.getChildLicense();
    }

    public void removeChildLicense() {
        // Null makes BaseLicenseStorage delete the entry, so getChildLicense then returns absent.
        storage.setChildLicense(null);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    private void decryptAndActivate(final Optional<String> licenseKey) throws LicenseActivationException {
        try {
            logger.debugf("[%s][decryptAndActivate] - Start License became reactive", this);
            activateLicense(LicenseCipher.decrypt(licenseKey.get()));
            // Set only after activateLicense succeeds; if it throws, the flag stays true and the
            // next call tries again.
            this.isDeactive = false;
            logger.debugf("[%s][decryptAndActivate] - End License became reactive", this);
        }catch (CryptoException exception) {
            throw new LicenseActivationException("Unable to decrypt license key", exception);
        }
    }

    protected void storeChildLicense(final String childLicense) {
        // An empty or null child license is ignored and an encryption failure is only logged, so
        // in both cases any child license stored earlier stays.
        if (!TextUtils.isEmpty(childLicense)) {
            try {
                storage.setChildLicense(LicenseCipher.encrypt(childLicense));
                logger.debugf("[%s][storeChildLicense] child license stored", this);
            } catch (CryptoException ex) {
                logger.errorWithCausef(ex,
                        "[%s][activateLicense] Failed to encrypt child license! Cannot send child license to SOTI Services.", this);
            }
        }
    }
}

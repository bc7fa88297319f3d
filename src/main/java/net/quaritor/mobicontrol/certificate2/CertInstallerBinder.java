/*
 * Wraps a remote certificate installer service reached through ExternalService. getFromBinder
 * converts the bound IBinder into the service interface. Every public method fetches that
 * interface through the synchronized getCertInstaller and forwards its arguments unchanged. The
 * three key-store install methods turn the service's returned count into a boolean that is true
 * only when it is above zero; the rest return the service's value directly. RemoteException from
 * the service propagates to the caller.
 */
package net.quaritor.mobicontrol.certificate2;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.zalvidor.emdk.proxyframework.ICertInstallerService;

import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.service.ExternalService;

/**
 * Provides interface to certinstaller.
 */
public class CertInstallerBinder extends ExternalService {

    /**
     * Store type names for the trustedStore and certStoreType arguments.
     */
    public static final String TRUSTED_STORE_TYPE = "TrustedStore";

    public static final String KEY_STORE_TYPE = "KeyStore";

    /**
     * Hook through which ExternalService turns the connected binder into the service object. It
     * defers to toService, so a subclass can override the conversion.
     */
    @Override
    protected Object getFromBinder(final IBinder iBinder) {
        return toService(iBinder);
    }

    @Inject
    public CertInstallerBinder(
            final Context context,
            final LogDispatcher logger) {
        super(context, logger);
    }

    protected ICertInstallerService toService(final IBinder binder) {
        return ICertInstallerService.Stub.asInterface(binder);
    }

    /**
     * Synchronized on this instance, so concurrent callers look the service up one at a time.
     */
    private synchronized ICertInstallerService getCertInstaller() throws RemoteException {
        return (ICertInstallerService) getService(ICertInstallerService.class);
    }

    /**
     * A returned count of zero or less gives false. For example, a count of 2 gives true.
     */
    public boolean installClientCertsFromKeyStore(final byte[] data, final String keyStoreType, final String password) throws RemoteException {
        return getCertInstaller().installClientCertificatesFromKeyStore(data, keyStoreType, password) > 0;
    }

    public boolean installCaCertsFromKeyStore(final byte[] data, final String keyStoreType, final String password, final String storeType) throws RemoteException {
        return getCertInstaller().installCACertificatesFromKeyStore(data, keyStoreType, password, storeType) > 0;
    }

    public boolean installPrivateKeysFromKeyStore(final byte[] data, final String keyStoreType, final String password) throws RemoteException {
        return getCertInstaller().installPrivateKeysFromKeyStore(data, keyStoreType, password) > 0;
    }

    public boolean installClientCertificate(final String certAlias, final byte[] certData) throws RemoteException {
        return getCertInstaller().installClientCertificate(certAlias, certData);
    }

    public boolean installCaCertificate(final String certAlias, final byte[] certData, final String trustedStore) throws RemoteException {
        return getCertInstaller().installCACertificate(certAlias, certData, trustedStore);
    }

    public boolean removeCaCertificate(final String serialNumber, final String certStoreType) throws RemoteException {
        return getCertInstaller().removeCACertificate(serialNumber, certStoreType);
    }

    public boolean removeClientCertificate(final String serialNumber) throws RemoteException {
        return getCertInstaller().removeClientCertificate(serialNumber);
    }

    public boolean removePrivateKey(final String serialNumber) throws RemoteException {
        return getCertInstaller().removePrivateKey(serialNumber);
    }

    /**
     * Returns the service's info bytes without interpreting them.
     */
    public byte[] getClientCertificateInfo(final String alias) throws RemoteException {
        return getCertInstaller().getClientCertificateInfo(alias);
    }

    public byte[] getCaCertificateInfo(final String alias, final String certStoreType) throws RemoteException {
        return getCertInstaller().getCACertificateInfo(alias, certStoreType);
    }

    /**
     * The key store password calls pass the password straight to the service and return its
     * boolean.
     */
    public boolean unlockKeyStore(final String password) throws RemoteException {
        return getCertInstaller().unlockAndroidKeyStore(password);
    }

    public boolean setKeyStorePassword(final String password) throws RemoteException {
        return getCertInstaller().setAndroidKeyStorePassword(password);
    }

    public boolean resetToFactoryDefault(final String password) throws RemoteException {
        return getCertInstaller().resetFactoryDefault(password);
    }

    public List<String> getCaCertificateList(final String certStoreType) throws RemoteException {
        return getCertInstaller().getCACertificateList(certStoreType);
    }

    public List<String> getClientCertificateList() throws RemoteException {
        return getCertInstaller().getClientCertificateList();
    }
}

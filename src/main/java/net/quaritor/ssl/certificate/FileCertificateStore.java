/*
 * Keeps a KeyStore of the platform's default type in memory and mirrors it to one file.
 * getKeyStore loads the store lazily on first use with the password it is given. Each method that
 * changes the store goes through getKeyStore, edits the in-memory store, then rewrites the whole
 * file with the same password. Certificates can arrive as X509 objects, raw bytes or hex strings,
 * and private keys can be stored with their chains; the hex and byte paths both end in the X509
 * overload.
 */
package net.quaritor.ssl.certificate;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import net.quaritor.mobicontrol.MobiControlRuntimeException;
import net.quaritor.mobicontrol.certificate2.CertificateUtils;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;

/**
 * File based implementation of certificate store file is stored as BKS
 * Key store. In this class certificates are added to and removed from KeyStore
 * instance.
 * 
 */
public class FileCertificateStore implements CertificateStore {

	/**
	 * Null until the first getKeyStore or resetKeyStore call; all readers and writers share this
	 * single instance.
	 */
	private KeyStore keyStore;
	private final File keyStoreFile;
	private final LogDispatcher logger;
	private static final String EXCEPTION_MESSAGE = "Exception:";
	@Inject
	public FileCertificateStore(@NotNull LogDispatcher logger, @NotNull File keyStoreFile) {
		this.logger = logger;
		this.keyStoreFile = keyStoreFile;
	}

	@Override
	public synchronized int size() {
		int size = 0;

		if (keyStore != null) {
			try {
				size = keyStore.size();
			} catch (KeyStoreException e) {
				throw new MobiControlRuntimeException(String.format("[%s] Error getting key store size.", getTag()), e);
			}
		}

		return size;
	}

	@Override
	public void storeCertificates(List<String> rootCerts, final char[] password) throws CertificateException {
		// Not synchronized and not atomic: each certificate is written to the file as it is
		// stored, so a failure leaves the earlier ones saved and skips the rest.
		for (String rootCert : rootCerts) {
			storeCertificate(rootCert, password);
		}
	}

	@Override
	public synchronized KeyStore getKeyStore(final char[] password) {
		// The password is used only on the first load; later calls return the cached store
		// whatever password they pass.
		if (keyStore == null) {
			readFromFile(password);
		}

		return keyStore;
	}

	@Override
	public void storeCertificate(final String keyID, final char[] storePassword, final X509Certificate cert) throws KeyStoreException {
		logger.debugf("[FileCertificateStore][storeCertificate] %s", keyID);

		KeyStore store = getKeyStore(storePassword);
		// setCertificateEntry replaces the certificate when the alias already names a
		// trusted-certificate entry.
		store.setCertificateEntry(keyID, cert);

		// writeToFile logs its errors and does not throw them, so the entry may exist only in
		// memory.
		writeToFile(storePassword);
	}

	@Override
	public void storeCertificate(String rootCert, final char[] password) throws CertificateException {

		logger.debugf("[FileCertificateStore][storeCertificate] %s", rootCert);

		try {
			// The alias is the hex SHA-1 of the hex text itself, taken as its platform-default
			// bytes, not of the decoded certificate, so the same string always maps to the same
			// alias.
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.reset();
			md.update(rootCert.getBytes());
			String id = StringUtils.toHex(md.digest());

			// If decoding gives no value, a CertificateException is thrown, which the first catch
			// below logs and rethrows.
			Optional<byte[]> rootcertHex = StringUtils.fromHex(rootCert);

			if (rootcertHex.isPresent()) {
				storeCertificate(id, rootcertHex.get(), password);
			} else {
				throw new CertificateException("Can't convert root certificate from string.");
			}

		} catch (CertificateException e) {
			logger.errorWithCause(EXCEPTION_MESSAGE, e);
			throw e;
		} catch (Exception e) {
			// Any other failure, such as a KeyStoreException, is logged and wrapped, so callers
			// only see CertificateException.
			logger.errorWithCause(EXCEPTION_MESSAGE, e);
			throw new CertificateException(e);
		}
	}

	@Override
	public synchronized void resetKeyStore(final char[] newPassword) {
		logger.debug("[FileCertificateStore] resetting Key Store");
		// With the file gone, readFromFile loads an empty store, and nothing is written to disk
		// until the next call that changes the store.
		deleteFile(getFile());
		readFromFile(newPassword);
	}

	@Override
	public void deleteCertificate(final String keyID, final char[] storePassword) {
		try {
			KeyStore store = getKeyStore(storePassword);
			// A KeyStoreException here is logged and swallowed, so callers get no sign that the
			// delete failed.
			store.deleteEntry(keyID);
			writeToFile(storePassword);
		} catch (KeyStoreException e) {
			logger.errorWithCause("[FileCertificateStore][deleteCertificate] Failed to delete certificate", e);
		}
	}

	@Override
	public void storeCertificate(final String keyID, final byte[] certData, final char[] storePassword) throws KeyStoreException {
		logger.debugf("[FileCertificateStore][storeCertificate] %s", keyID);

		storeCertificate(keyID, storePassword, CertificateUtils.parseX509(certData));
	}

	@Override
	public void storePrivateKeyEntry(final String alias, final KeyStore.PrivateKeyEntry privateKeyEntry,
			final char[] keyStorePassword) throws KeyStoreException {
		// The private key is protected with the store password itself, so the same password opens
		// both the store and the key.
		getKeyStore(keyStorePassword).setKeyEntry(alias, privateKeyEntry.getPrivateKey(), keyStorePassword, privateKeyEntry.getCertificateChain());
		writeToFile(keyStorePassword);
	}

	private void readFromFile(final char[] inPassword) {
		FileInputStream inStream = null;
		KeyStore loadingKeyStore = null;
		boolean openedSuccessfully = false;

		try {
			loadingKeyStore = KeyStore.getInstance(KeyStore.getDefaultType());

			// An existing file is read only when a non-empty password is given; with a null or
			// empty password the file is ignored and an empty store is initialized.
			if (getFile().exists() && (inPassword != null) && (inPassword.length > 0)) {
				inStream = new FileInputStream(getFile());
				loadingKeyStore.load(inStream, inPassword);
			} else {
				loadingKeyStore.load(null, null);
			}
			openedSuccessfully = true;
		} catch (KeyStoreException e) {
			// Failing to obtain the key store type is fatal; other errors fall through to the
			// recovery below.
			logger.errorWithCause(EXCEPTION_MESSAGE, e);
			throw new IllegalStateException(e);
		} catch (Exception e) {
			// Any other load failure, for example an IOException from a wrong password or a
			// damaged file, is only logged here.
			logger.errorWithCause(EXCEPTION_MESSAGE, e);
		} finally {
			StreamUtils.closeQuietly(inStream);
		}

		if (openedSuccessfully) {
			keyStore = loadingKeyStore;
		} else {
			// Recovery deletes the file on disk and starts again from an empty store, so anything
			// the file held is lost.
			keyStore = deleteAndCreateNew(loadingKeyStore);
		}

		logger.debugf("[%s][readFromFile] Keystore Opened. KeyStore[%s] Size: %s", getTag(), getFile().getPath(), size());
	}

	private KeyStore deleteAndCreateNew(KeyStore loadingKeyStore) {
		logger.debugf("[%s][readFromFile] keystore not initialized, creating new.", getTag());

		try {
			deleteFile(getFile());
			// load(null, null) initializes an empty key store, which a KeyStore needs before it
			// can be used.
			loadingKeyStore.load(null, null);
		} catch (Exception e) {
			logger.errorWithCause(EXCEPTION_MESSAGE, e);
			throw new IllegalStateException(e);
		}

		return loadingKeyStore;
	}

	private void deleteFile(final File file) {
		if (file.exists() && !file.delete()) {
			logger.debug("[FileCertificateStore] unable to delete the file");
		}
	}

	/**
	 * Always writes the whole in-memory store, so keyStore must already be loaded; every caller
	 * reaches this after getKeyStore.
	 */
	private synchronized void writeToFile(final char[] inPassword) {
		FileOutputStream outStream = null;

		try {
			outStream = new FileOutputStream(getFile());
			keyStore.store(outStream, inPassword);
		} catch (Exception e) {
			logger.errorWithCause(EXCEPTION_MESSAGE, e);
		} finally {
			StreamUtils.closeQuietly(outStream);
		}

		logger.debugf("[%s][writeToFile] keystore[%s] closed size in mem: %s", getTag(), getKeyStoreFile().getPath(), size());
	}

	/**
	 * Creates the parent directory on demand so the file can be opened for writing; if creation
	 * fails, it is only logged.
	 */
	private File getFile() {
		File keyStoreDir = getKeyStoreFile().getParentFile();
		if ((keyStoreDir != null) && !keyStoreDir.exists() && !keyStoreDir.mkdirs()) {
			logger.debugf("[FileCertificateStore][getFile] unable to create directory[%s] closed size in mem: %s", getKeyStoreFile().getPath(), size());
		}

		return getKeyStoreFile();
	}

	private File getKeyStoreFile() {
		return keyStoreFile;
	}

	private String getTag() {
		return getClass().getSimpleName();
	}
}

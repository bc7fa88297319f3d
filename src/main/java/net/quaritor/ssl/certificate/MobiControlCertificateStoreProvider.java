/*
 * Supplies a file-backed certificate store kept in the keystore file named below, inside the
 * environment's certificate folder.
 */
package net.quaritor.ssl.certificate;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.io.File;

import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Provider of the MobiControl trusted certificate store.
 * 
 */
@Singleton
public class MobiControlCertificateStoreProvider implements Provider<CertificateStore> {

	public static final String MOBICONTROL_KEYSTORE = "mobicontrol.bks";

	private final LogDispatcher logger;
	private final Environment2 androidEnvironment;

	@Inject
	public MobiControlCertificateStoreProvider(final LogDispatcher logger, final Environment2 androidEnvironment) {
		this.logger = logger;
		this.androidEnvironment = androidEnvironment;
	}

	@Override
	public CertificateStore get() {
		// The provider class is annotated as a singleton, but get() still constructs a new
		// FileCertificateStore on every call, each with its own lazily loaded in-memory key store.
		return new FileCertificateStore(logger, new File(androidEnvironment.getCertificateFolder(), MOBICONTROL_KEYSTORE));
	}
}

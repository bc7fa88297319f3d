package net.quaritor.mobicontrol.certificate;

import java.net.Socket;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509KeyManager;

/**
 * Wraps a key manager so that the issuers requested by the peer are ignored when choosing aliases.
 */
final class ClientKeyManagerWrapper implements X509KeyManager {
    private final X509KeyManager delegate;

    ClientKeyManagerWrapper(final X509KeyManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getClientAliases(final String keyType, final Principal[] issuers) {
        // Passing null issuers lets the delegate consider every alias of the key type. A
        // certificate whose issuer the peer did not list can still be chosen.
        return delegate.getClientAliases(keyType, null);
    }

    @Override
    public String chooseClientAlias(final String[] keyType, final Principal[] issuers, final Socket socket) {
        return delegate.chooseClientAlias(keyType, null, socket);
    }

    @Override
    public String[] getServerAliases(final String keyType, final Principal[] issuers) {
        return delegate.getServerAliases(keyType, null);
    }

    @Override
    public String chooseServerAlias(final String keyType, final Principal[] issuers, final Socket socket) {
        return delegate.chooseServerAlias(keyType, null, socket);
    }

    /**
     * Chain and key lookups pass through unchanged, since only alias selection depends on issuers.
     */
    @Override
    public X509Certificate[] getCertificateChain(final String alias) {
        return delegate.getCertificateChain(alias);
    }

    @Override
    public PrivateKey getPrivateKey(final String alias) {
        return delegate.getPrivateKey(alias);
    }
}

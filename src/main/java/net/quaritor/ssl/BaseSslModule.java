/*
 * Guice configuration for the SSL layer. It binds the SSL context factory, host name verifier,
 * root and client certificate storage and the trust dialog manager as singletons, and registers
 * two map bindings. One map collects the delegating trust checkers keyed by class simple name; the
 * other maps each TrustManagerStrategy to the provider that creates trust managers for it.
 * Certificate stores are bound per qualifier annotation, each to its own provider.
 */
package net.quaritor.ssl;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.certificate.ClientCertificateStorage;
import net.quaritor.ssl.certificate.AppCatalogUserTrustedStoreProvider;
import net.quaritor.ssl.certificate.CertificateStore;
import net.quaritor.ssl.certificate.ClientAuthPKI;
import net.quaritor.ssl.certificate.ClientCertificateStoreProvider;
import net.quaritor.ssl.certificate.DeploymentServerUserTrustedPKI;
import net.quaritor.ssl.certificate.DeploymentServerUserTrustedStoreProvider;
import net.quaritor.ssl.certificate.EnterpriseCertificateStoreProvider;
import net.quaritor.ssl.certificate.EnterprisePKI;
import net.quaritor.ssl.certificate.MobiControlCertificateStoreProvider;
import net.quaritor.ssl.certificate.MobiControlPKI;

/**
 * Base implementation of the java ssl features.
 */
public abstract class BaseSslModule extends AbstractModule {

    /**
     * Create binding for trust checkers.
     */
    public void createTrustCheckers() {
        // Keys are the checkers' simple class names, so a consumer of the injected Map<String,
        // DelegatingTrustChecker> looks a checker up by that name. Only ThirdPartyTrustChecker is
        // scoped as a singleton; the other four entries are unscoped.
        final MapBinder<String, DelegatingTrustChecker> trustCheckers = MapBinder.newMapBinder(binder(), String.class, DelegatingTrustChecker.class);
        trustCheckers.addBinding(ThirdPartyTrustChecker.class.getSimpleName()).to(ThirdPartyTrustChecker.class).in(Singleton.class);
        trustCheckers.addBinding(MobiControlTrustChecker.class.getSimpleName()).to(MobiControlTrustChecker.class);
        trustCheckers.addBinding(EnterpriseTrustChecker.class.getSimpleName()).to(EnterpriseTrustChecker.class);
        trustCheckers.addBinding(DeploymentServerUserTrustedChecker.class.getSimpleName()).to(DeploymentServerUserTrustedChecker.class);
        trustCheckers.addBinding(AppCatalogUserTrustedChecker.class.getSimpleName()).to(AppCatalogUserTrustedChecker.class);
    }

    @Override
    protected void configure() {
        bind(SslContextFactory.class).to(MobiControlSslContextFactory.class).in(Singleton.class);

        bind(DefaultHostnameVerifier.class).in(Singleton.class);

        // configure calls this once; calling it again would add the same keys a second time, which
        // MapBinder rejects unless duplicates are permitted.
        createTrustCheckers();

        bind(RootCertificateStorage.class).in(Singleton.class);
        bind(RootCertificateManager.class).in(Singleton.class);

        bind(ClientCertificateStorage.class).in(Singleton.class);

        createTrustManagerProviderBindings();

        // Unqualified requests for CertificateStore use the same provider class as @MobiControlPKI
        // requests, but through a separate binding that is scoped on its own.
        bind(CertificateStore.class).toProvider(MobiControlCertificateStoreProvider.class).in(Singleton.class);

        bind(CertificateStore.class).annotatedWith(MobiControlPKI.class).toProvider(MobiControlCertificateStoreProvider.class).in(Singleton.class);

        bind(CertificateStore.class).annotatedWith(EnterprisePKI.class).toProvider(EnterpriseCertificateStoreProvider.class).in(Singleton.class);

        bind(CertificateStore.class).annotatedWith(DeploymentServerUserTrustedPKI.class).toProvider(DeploymentServerUserTrustedStoreProvider.class)
                .in(Singleton.class);

        bind(CertificateStore.class).annotatedWith(AppCatalogUserTrustedPKI.class).toProvider(AppCatalogUserTrustedStoreProvider.class)
                .in(Singleton.class);

        bind(CertificateStore.class).annotatedWith(ClientAuthPKI.class).toProvider(ClientCertificateStoreProvider.class).in(Singleton.class);

        bind(TrustDialogManager.class).in(Singleton.class);
    }

    private void createTrustManagerProviderBindings() {
        // Each strategy key maps to one provider singleton; a caller picks the trust manager
        // family by strategy, and that provider then builds per-host trust managers.
        final MapBinder<TrustManagerStrategy, TrustManagerProvider> trustStrategies = MapBinder.newMapBinder(binder(), TrustManagerStrategy.class, TrustManagerProvider.class);
        trustStrategies.addBinding(TrustManagerStrategy.DS).to(DsX509TrustManagerProvider.class).in(Singleton.class);
        trustStrategies.addBinding(TrustManagerStrategy.APP_CATALOG).to(AppCatalogX509TrustManagerProvider.class).in(Singleton.class);
        trustStrategies.addBinding(TrustManagerStrategy.SSP).to(SspX509TrustManagerProvider.class).in(Singleton.class);
        trustStrategies.addBinding(TrustManagerStrategy.UNIFIED).to(DseX509TrustManagerProvider.class).in(Singleton.class);
        trustStrategies.addBinding(TrustManagerStrategy.PERMISSIVE).to(PermissiveTrustManagerProvider.class).in(Singleton.class);
    }
}

/*
 * Picks a downloader for a URI by its scheme. http, https and ftp get their own managers, while
 * ftps and unknown schemes get UnsupportedResourceManager, which fails only when a download
 * starts. The https branch builds a trust manager for the URI's host and wraps it in a
 * TrustManagerSocketFactory.
 */
package net.quaritor.mobicontrol.download;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.X509TrustManager;

import net.quaritor.mobicontrol.certificate.TrustManagerSocketFactory;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.ssl.AppCatalogX509TrustManagerProvider;

import org.jetbrains.annotations.NotNull;

/**
 * Creates specific implementation of {@link ResourceManager} depending on {@link java.net.URI} scheme.
 *
 */
public class ResourceFactory {

    private final AppCatalogX509TrustManagerProvider trustManagerProvider;
    private final Environment2 settings;
    private final NetworkInfoProvider networkInfoProvider;
    private final LogDispatcher logger;

    @Inject
    public ResourceFactory(AppCatalogX509TrustManagerProvider trustManagerProvider, Environment2 settings, NetworkInfoProvider networkInfoProvider, LogDispatcher logger) {
        this.trustManagerProvider = trustManagerProvider;
        this.settings = settings;
        this.networkInfoProvider = networkInfoProvider;
        this.logger = logger;
    }

    /**
     * Parses the string first, so a malformed URI throws URISyntaxException instead of producing a
     * manager.
     */
    public ResourceManager create(String uri) throws URISyntaxException {
        return create(new URI(uri));
    }

    public ResourceManager create(@NotNull URI uri) {
        ResourceManager result;
        // Lowercasing lets schemes such as HTTP match the lowercase Protocol constants.
        Optional<Protocol> protocol =  Protocol.forName(uri.getScheme().toLowerCase());
        if(!protocol.isPresent()) {
            result = new UnsupportedResourceManager(uri, settings, networkInfoProvider);
        } else {
            switch(protocol.get()) {
                case http:
                    result = new HttpResourceManager(uri, settings, networkInfoProvider);
                    break;
                case https:
                    final String host = uri.getHost();
                    // Each HTTPS manager gets a trust manager created for its own URI host.
                    final X509TrustManager manager = trustManagerProvider.createForHost(host);
                    TrustManagerSocketFactory socketFactory = new TrustManagerSocketFactory(manager, logger);
                    result = new HttpsResourceManager(uri, socketFactory, settings, networkInfoProvider);
                    break;
                case ftp:
                    result = new FtpResourceManager(uri, settings, networkInfoProvider, logger);
                    break;
                // ftps is recognised as a protocol but has no implementation here, so it shares
                // the unsupported branch.
                case ftps:
                default:
                    result = new UnsupportedResourceManager(uri, settings, networkInfoProvider);
                    break;
            }
        }
        return result;
    }
}

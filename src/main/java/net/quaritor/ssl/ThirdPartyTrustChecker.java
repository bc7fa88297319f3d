/*
 * Delegating checker built with null as its first base argument whose hasCerts always reports
 * true, so it counts as having certificates whatever the stores hold.
 */
package net.quaritor.ssl;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class ThirdPartyTrustChecker extends DelegatingTrustChecker {

    @Inject
    public ThirdPartyTrustChecker(DefaultHostnameVerifier hostnameVerifier, final LogDispatcher logger) {
        super(null, hostnameVerifier, logger);
    }

    @Override
    public boolean hasCerts() {
        return true;
    }
}

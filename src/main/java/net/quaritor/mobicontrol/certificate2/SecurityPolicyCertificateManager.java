/*
 * Singleton certificate store that passes the injected SecurityPolicy and logger to
 * SecurityPolicyCertificateStore and adds no behaviour of its own.
 */
package net.quaritor.mobicontrol.certificate2;

import android.app.enterprise.SecurityPolicy;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.quaritor.mobicontrol.logging.LogDispatcher;

@Singleton
public class SecurityPolicyCertificateManager extends SecurityPolicyCertificateStore {
    @Inject
    public SecurityPolicyCertificateManager(final SecurityPolicy securityPolicy, final LogDispatcher logger) {
        super(logger, securityPolicy);
    }
}

/*
 * Enum keys that the context factory uses to look up a TrustManagerProvider, one for each kind of
 * server or trust rule.
 */
package net.quaritor.ssl;

/**
 * Which certificates a secure connection trusts, per kind of server.
 */
public enum TrustManagerStrategy {
    /** The deployment server. */
    DS,
    APP_CATALOG,
    SSP,
    /** Enrollment and other services of the unified server. */
    UNIFIED,
    /** Any certificate. */
    PERMISSIVE
}

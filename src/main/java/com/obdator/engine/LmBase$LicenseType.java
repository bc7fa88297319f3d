package com.obdator.engine;

/**
 * Values returned by the license lookups; Expired comes from the stored expiration.
 */
public enum LmBase$LicenseType {Free, Paid, Complete, Expired, ExpiredShutdown, Disabled, Trial}

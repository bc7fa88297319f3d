/*
 * Holds the injected MiscPolicy and log dispatcher for EncryptionManager implementations and
 * exposes both through getters. The class is abstract and implements none of the EncryptionManager
 * methods itself, so each subclass supplies them.
 */
package net.quaritor.mobicontrol.encryption;

import android.app.enterprise.MiscPolicy;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Base implementation for platforms supporting the {@link MiscPolicy} API
 */
public abstract class BaseMiscPolicyHandler implements EncryptionManager {
    private final LogDispatcher logger;
    private final MiscPolicy miscPolicy;

    @Inject
    public BaseMiscPolicyHandler(MiscPolicy miscPolicy, LogDispatcher logger) {
        this.logger = logger;
        this.miscPolicy = miscPolicy;
    }

    public LogDispatcher getLogger() {
        return logger;
    }

    public MiscPolicy getMiscPolicy() {
        return miscPolicy;
    }
}

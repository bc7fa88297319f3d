/*
 * configure() does not call the parent's configure(). It registers the e-mail policy through
 * configurePolicies(), which subclasses may widen, then binds the add-on each subclass supplies.
 */
package net.quaritor.mobicontrol.email.popimap;

/**
 * Samsung e-mail policy module that also binds an add-on applying the per-address e-mail
 * restrictions when accounts change.
 */
public abstract class BaseEmailAddonModule extends SamsungEmailPolicyModule {

    @Override
    protected void configure() {
        configurePolicies();
        bindEmailAddon();
    }

    protected void configurePolicies() {
        registerEmailPolicy();
    }

    protected abstract void bindEmailAddon();
}

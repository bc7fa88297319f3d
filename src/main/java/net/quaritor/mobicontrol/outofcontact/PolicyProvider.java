/*
 * Implemented by OutOfContactPolicyStorage, which OutOfContactModule binds to it as a singleton.
 */
package net.quaritor.mobicontrol.outofcontact;

/**
 * Source of the out-of-contact policy.
 */
public interface PolicyProvider {

    OutOfContactPolicy getPolicy();

    /**
     * Forgets the policy and the scripts it runs.
     */
    void clear();
}

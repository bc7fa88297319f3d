package net.quaritor.mobicontrol.email;

import java.util.Map;

import net.quaritor.mobicontrol.reinforcement.FeatureException;

/**
 * This interface describes base policy operations for a particular email configuration type.
 */
public interface EmailProcessor {

    /**
     * Applies the given service configurations.
     *
     * @param config
     * the service configurations by account id
     *
     * @throws FeatureException
     * if service implementation cannot process
     * configurations
     */
    void apply(Map<String, EmailTypeBase> config) throws FeatureException;

    /**
     * Wipes the given service configurations.
     *
     * @throws FeatureException
     * if all service configurations were not able
     * to be wiped
     */
    void wipe(Map<String, EmailTypeBase> config) throws FeatureException;

    /**
     * Rolls back the given service configurations.
     *
     * @throws FeatureException
     * if all service configurations were not able
     * to be rolled back
     */
    void rollback(Map<String, EmailTypeBase> config) throws FeatureException;
}

/*
 * Narrow view of the policies that exposes only the camera: a caller initializes once, then reads
 * or sets whether the camera is allowed, and setting can fail with FeatureException.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import net.quaritor.mobicontrol.featurecontrol.FeatureException;

/**
 * Access to the feature policies of the device, as far as a single feature needs it.
 */
public interface FeaturePolicies {
    /**
     * Prepares the policies; called once before the first use.
     */
    void initialize();

    boolean isCameraAllowed();

    void setCameraAllowed(boolean allowed) throws FeatureException;
}

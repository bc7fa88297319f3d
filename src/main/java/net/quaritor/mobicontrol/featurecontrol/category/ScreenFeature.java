/*
 * Wraps the single feature that keeps the agent from being removed as a one-member category, so it
 * is applied, rolled back and keyed like the others.
 */
package net.quaritor.mobicontrol.featurecontrol.category;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.feature.Enterprise22DisableRemoveAgentFeature;

/**
 * Screens: the device administrator screen, blocked so the agent cannot be removed.
 */
public class ScreenFeature extends CategoryFeature {
    @Inject
    public ScreenFeature(final Enterprise22DisableRemoveAgentFeature removeAgentFeature) {
        super(removeAgentFeature);
    }
}

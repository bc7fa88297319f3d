/*
 * Bundles the mobile data feature and the voice dialer feature into one injectable category,
 * applied and rolled back in that order with their keys merged.
 */
package net.quaritor.mobicontrol.featurecontrol.category;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.feature.application.CellularDataFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.application.DisableVoiceDialerFeature;

/**
 * Phone: the mobile data setting and the voice dialer.
 */
public class PhoneFeature extends CategoryFeature {
    @Inject
    public PhoneFeature(final CellularDataFeature cellularDataFeature, final DisableVoiceDialerFeature voiceDialerFeature) {
        super(cellularDataFeature, voiceDialerFeature);
    }
}

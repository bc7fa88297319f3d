package net.quaritor.mobicontrol.featurecontrol.category;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.feature.application.CellularDataFeature;

/**
 * Phone: the mobile data setting.
 */
public class PhoneFeature extends CategoryFeature {
    @Inject
    public PhoneFeature(final CellularDataFeature cellularDataFeature) {
        super(cellularDataFeature);
    }
}

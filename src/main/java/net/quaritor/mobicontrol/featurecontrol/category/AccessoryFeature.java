/*
 * Bundles the Bluetooth pairing feature and the desktop connectivity feature into one injectable
 * category, so both are applied, rolled back and keyed together.
 */
package net.quaritor.mobicontrol.featurecontrol.category;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.DesktopConnectivityFeature;
import net.quaritor.mobicontrol.featurecontrol.feature.bluetooth.PairingFeature;

/**
 * Accessories: Bluetooth pairing, and pairing with computers.
 */
public class AccessoryFeature extends CategoryFeature {
    @Inject
    public AccessoryFeature(final PairingFeature pairingFeature, final DesktopConnectivityFeature desktopConnectivityFeature) {
        // The argument order here is the order in which apply and rollback visit the two members.
        super(pairingFeature, desktopConnectivityFeature);
    }
}

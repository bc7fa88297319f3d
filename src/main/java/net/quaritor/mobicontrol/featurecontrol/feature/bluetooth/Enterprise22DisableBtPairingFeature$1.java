package net.quaritor.mobicontrol.featurecontrol.feature.bluetooth;

import android.content.Context;
import android.content.Intent;

import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;

/**
 * Forwards bond-state and pairing-request broadcasts to the PairingFeature. All other actions are
 * ignored.
 */
class Enterprise22DisableBtPairingFeature$1 extends BroadcastReceiverWrapper
{
	final PairingFeature pairingFeature;

	Enterprise22DisableBtPairingFeature$1(PairingFeature pairingfeature){
		this.pairingFeature = pairingfeature;
	}

	@Override
	public void onProcess(Context context, Intent intent) {
		if ("android.bluetooth.device.action.BOND_STATE_CHANGED".equals(intent.getAction())) {
			this.pairingFeature.getLogger().debug("[%s] @pairingBroadcastReceiver, intent=%s", "Enterprise22DisableBtPairingFeature", intent);
			// Enabled state is checked on every broadcast, so turning the feature off stops
			// enforcement without unregistering the receiver.
			if (this.pairingFeature.isFeatureEnabled()) {
				this.pairingFeature.handleRestrictionAtBond(intent);
			}
		} else if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(intent.getAction())) {
			this.pairingFeature.getLogger().debug("[%s] @pairingBroadcastReceiver, intent=%s", "Enterprise22DisableBtPairingFeature", intent);
			if (this.pairingFeature.isFeatureEnabled()) {
				this.pairingFeature.handleRestrictionAtRequest(intent);
			}
		}
	}
}

/*
 * Builds the geofence change message: a Message2 with action ACTION_CHANGE, a null second
 * argument, and a Bundle holding the fence id and position, which receivers read back under
 * EXTRA_FENCE_ID and EXTRA_FENCE_POSITION.
 */
package net.quaritor.mobicontrol.geofence;

import android.os.Bundle;

import net.quaritor.mobicontrol.policyhelpers.Message2;

public final class GeofenceBroadcasts {
    public static final String ACTION_CHANGE = "net.quaritor.mobicontrol.geofence.CHANGE";
    public static final String EXTRA_FENCE_ID = "fenceId";
    public static final String EXTRA_FENCE_POSITION = "fencePosition";

    private GeofenceBroadcasts() {
    }

    public static Message2 createChangeMessage(int fenceId, int position) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_FENCE_ID, fenceId);
        bundle.putInt(EXTRA_FENCE_POSITION, position);

        return new Message2(ACTION_CHANGE, null, bundle);
    }

}

/*
 * Gates the base receiver on enrollment: isIntentProcessAllowed is true only while the agent
 * manager reports that the device is not enrolled.
 */
package net.quaritor.mobiscan.provisioning;

/**
 * Takes Mobiscan configuration barcodes from another application (action
 * {@value #ACTION}) while the agent is not enrolled yet.
 */
public class RawProvisioningBroadcastReceiver extends BaseRawProvisioningBroadcastReceiver {
    public static final String ACTION = "net.quaritor.mobiscan.RAW_PROVISIONING";

    @Override
    protected boolean isIntentProcessAllowed() {
        return !getAgentManager().isEnrolled();
    }
}

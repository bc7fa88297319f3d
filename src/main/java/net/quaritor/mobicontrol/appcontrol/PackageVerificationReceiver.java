package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.BroadcastReceiver.BroadcastReceiverWrapper;
import net.quaritor.mobicontrol.IntentActions;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

/**
 * Hands the system's request to verify a package before it is installed to the message bus as
 * {@link IntentActions#PACKAGE_NEEDS_VERIFICATION}, with the broadcast under "broadcast_message",
 * which is where {@link MdmInstallApprover} reads it.
 */
public class PackageVerificationReceiver extends BroadcastReceiverWrapper {

    @Override
    public void onProcess(final Context context, final Intent intent) {
        if (Intent.ACTION_PACKAGE_NEEDS_VERIFICATION.equals(intent.getAction()) && BaseApplication.hasInjector()) {
            final Bundle extras = new Bundle();
            extras.putParcelable("broadcast_message", intent);
            BaseApplication.getInjector().getInstance(MessageBus.class)
                    .postMessage(Message2.create(IntentActions.PACKAGE_NEEDS_VERIFICATION, intent.getAction(), extras));
        }
    }
}

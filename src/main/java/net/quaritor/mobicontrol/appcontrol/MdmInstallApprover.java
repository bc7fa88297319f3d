/*
 * Listens for package-verification broadcasts that arrive as relayed messages. It passes the
 * verification id and package name from each one to the Kyocera lock manager, which handles the
 * decision.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

@Singleton
@AutoRegister
public class MdmInstallApprover {

    private final KyoceraApplicationLockManager manager;

    @Inject
    MdmInstallApprover(KyoceraApplicationLockManager manager) {
        this.manager = manager;
    }

    @Subscribe(filters = @ActionFilter(action = "net.quaritor.mobicontrol.action.PACKAGE_NEEDS_VERIFICATION"))
    public void onVerificationRequested(Message2 message) {
        Bundle broadcasted = extractFromMessage(message);
        if (broadcasted == null) {
            return;
        }

        // -1 is the default when the broadcast carries no verification id. In that case nothing is
        // forwarded.
        int id = broadcasted.getInt("android.content.pm.extra.VERIFICATION_ID", -1);
        if (id != -1) {
            String packageName = broadcasted.getString("android.content.pm.extra.VERIFICATION_PACKAGE_NAME");
            manager.verifyPackageInstallation(packageName, id);
        }
    }

    private Bundle extractFromMessage(Message2 message) {
        // The original broadcast Intent travels under the "broadcast_message" key. Its extras are
        // returned, and a null result ends handling in onVerificationRequested.
        Intent intent = (Intent) message.getExtras().getParcelable("broadcast_message");
        return intent.getExtras();
    }
}

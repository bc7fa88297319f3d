/*
 * Fragment that carries out the device admin pending action by starting ActivateAdminActivity with
 * an intent action built from the package name; its context field is filled by member injection
 * during onCreate.
 */
package net.quaritor.mobicontrol.admin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.pendingaction.fragment.PendingActionFragment;
import net.quaritor.mobicontrol.ui.ActivateAdminActivity;

public class DeviceAdminPendingActionFragment extends PendingActionFragment {

    @Inject
    private Context context;

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // The context is injected here rather than in a constructor, so it stays null until
        // onCreate has run, and executePendingAction must not be called before that.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    protected void executePendingAction() {
        final Intent intent = new Intent(context, ActivateAdminActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // For a package named a.b, the action becomes a.b.DEVICE_ADMIN.
        intent.setAction(context.getPackageName() + ".DEVICE_ADMIN");
        context.startActivity(intent);
    }
}

/*
 * Pending-action fragment whose action starts UninstallApplicationActivity for the package in its
 * "package" argument. It copies that value into the "packageName" extra the activity reads. The
 * context is injected in onCreate, so executePendingAction relies on onCreate having run first.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.pendingaction.fragment.PendingActionFragment;

public class UninstallPendingActionFragment extends PendingActionFragment {
    @Inject
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    protected void executePendingAction() {
        Bundle bundle = getArguments();

        String packageName = bundle.getString("package");

        Intent intent = createIntent(context, packageName);

        context.startActivity(intent);

    }

    private static Intent createIntent(Context context, String packageName) {
        Intent intent = new Intent(context, UninstallApplicationActivity.class);

        // NEW_TASK lets startActivity work when the injected Context is not an Activity. CLEAR_TOP
        // brings an existing instance of the activity forward and finishes any activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        intent.putExtra("packageName", packageName);
        return intent;
    }
}

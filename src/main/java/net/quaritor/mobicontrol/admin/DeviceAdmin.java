/*
 * Receives the admin callbacks through DeviceAdminAdapter and splits them. Enable and disable
 * update AdminContext and then run DeviceAdminHelper; disable requests and password changes go to
 * the helper alone; password attempts go to FailedPasswordService. The only constructor takes
 * injected arguments, so instances come from the injector and not from the system.
 */
package net.quaritor.mobicontrol.admin;

import android.app.admin.DeviceAdminReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.auth.FailedPasswordService;

import org.jetbrains.annotations.NotNull;

/**
 * Handles the callbacks of the agent's device admin; {@link DeviceAdminAdapter}, the receiver the
 * system knows, hands them on to the instance bound as the {@link Admin} receiver. The admin state
 * of {@link AdminContext} follows the callbacks.
 */
public class DeviceAdmin extends DeviceAdminReceiver {

    private final AdminContext adminContext;
    private final DeviceAdminHelper adminHelper;
    private final FailedPasswordService failedPasswordService;
    private final Handler handler;

    @Inject
    public DeviceAdmin(@NotNull final AdminContext adminContext, @NotNull final DeviceAdminHelper adminHelper,
                       @NotNull final FailedPasswordService failedPasswordService, @NotNull final Handler handler) {
        this.adminContext = adminContext;
        this.adminHelper = adminHelper;
        this.failedPasswordService = failedPasswordService;
        this.handler = handler;
    }

    @Override
    public void onEnabled(final Context context, final Intent intent) {
        // The admin is marked active before the helper runs, so the helper's work already sees the
        // new state.
        adminContext.activateAdmin();
        adminHelper.handleAdminActivation();
    }

    @Override
    public void onDisabled(final Context context, final Intent intent) {
        // The admin is marked inactive at once, while the helper's deactivation work waits for the
        // handler.
        adminContext.deactivateAdmin();
        // The system removes the admin only after this callback returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                adminHelper.handleAdminDeactivation();
            }
        });
    }

    @Override
    public CharSequence onDisableRequested(final Context context, final Intent intent) {
        adminHelper.handleAdminDisableRequested();
        // Returning null gives the system no warning text to show the user before the admin is
        // removed.
        return null;
    }

    @Override
    public void onPasswordChanged(final Context context, final Intent intent) {
        adminHelper.handleAdminPasswordChanged();
    }

    @Override
    public void onPasswordFailed(final Context context, final Intent intent) {
        // Failed and successful password attempts both go to FailedPasswordService, which can then
        // count failures since the last success.
        failedPasswordService.onPasswordFailure();
    }

    @Override
    public void onPasswordSucceeded(final Context context, final Intent intent) {
        failedPasswordService.onPasswordSuccess();
    }
}

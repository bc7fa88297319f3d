/*
 * Queued modal dialog that starts the authentication activity with the auth-required sync result
 * in the "code" extra. It then cancels itself at once so the next queued dialog can show.
 */
package net.quaritor.mobicontrol.dialog;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.message.SyncResult;
import net.quaritor.mobicontrol.ui.AuthDialogActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Asks the user for a user name and password (directory, LDAP, authentication) through
 * {@link AuthDialogActivity}. The activity reports to no dialog, so the queue is freed as soon as
 * it is started.
 */
public class LdapAuthDialog extends ModalDialog {
    private final Context context;

    @Inject
    public LdapAuthDialog(@NotNull final ModalDialogQueue dialogQueue, @NotNull final Context context) {
        super(dialogQueue);
        this.context = context;
    }

    @Override
    protected void show() {
        final Intent intent = new Intent(context, AuthDialogActivity.class);
        // NEW_TASK is required by the platform when starting an activity from a context that is
        // not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("code", SyncResult.SYNC_RESULT_AUTH_REQUIRED.toBundle());
        context.startActivity(intent);
        // Frees the queue right after the start; no result from the activity is awaited here.
        cancel();
    }
}

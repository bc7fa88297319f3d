/*
 * Builds a translucent, untitled dialog about a date adjustment for a server certificate and
 * reports the user's choice on the message bus. The positive button hands the certificate to the
 * action listener and then posts "success" on the agent certificate topic. Cancel, or a dismissal
 * with no earlier result, posts "failed" instead. A one-element flag shared by the three listeners
 * keeps the dismiss listener from adding "failed" after a success or a cancel. Each get() call
 * builds a new dialog with its own flag.
 */
package net.quaritor.ssl;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.google.inject.Provider;

import java.security.cert.X509Certificate;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;

public class AdjustDateDialogProvider implements Provider<SafeDialog> {
    /**
     * Receives the certificate when the positive button is pressed; the listener decides where it
     * is stored.
     */
    final TrustDialogActionListener action;
    final X509Certificate dsCert;
    private final Activity activity;
    final MessageBus messageBus;
    final LogDispatcher logger;

    public AdjustDateDialogProvider(TrustDialogActionListener action, X509Certificate dsCert, Activity activity,
                                    MessageBus messageBus, LogDispatcher logger) {
        this.action = action;
        this.dsCert = dsCert;
        this.activity = activity;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    @Override
    public SafeDialog get() {
        SafeDialog.Builder builder = new SafeDialog.Builder(
                new ContextThemeWrapper(activity, android.R.style.Theme_Translucent_NoTitleBar));
        builder.setTitle(activity.getString(StringResourceIds.security_certificate));
        builder.setMessage(activity.getString(StringResourceIds.date_adjustment_dialog_message));
        // A one-element array because anonymous listeners may only capture effectively final
        // locals; it is shared by the positive, dismiss and cancel listeners of this one dialog.
        final boolean[] resultSent = new boolean[1];
        builder.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(StringResourceIds.settings),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logger.debug("[TrustDialogManager][onclickShowCert] " + "clicked yes, storing cert");
                        action.onClickYes(dsCert);
                        // Set before posting, so a later dismiss of the same dialog does not post
                        // "failed" as well.
                        resultSent[0] = true;
                        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "success"));
                    }
                });
        // Dismissal or cancellation without an earlier result reports "failed" once on the same
        // certificate topic that the positive button uses for "success".
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                dialog.dismiss();
                if (!resultSent[0]) {
                    resultSent[0] = true;
                    messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed"));
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(final DialogInterface dialog) {
                // Setting the flag before dismissing stops the dismiss listener from posting a
                // second "failed" for the same cancel.
                resultSent[0] = true;
                dialog.dismiss();
                messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.AGENT_CERTIFICATE", "failed"));
            }
        });

        return builder.create();
    }
}

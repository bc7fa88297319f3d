/*
 * Starts an activity whose intent action comes from the host of a kiosk URI. canHandle returns
 * true when the launch succeeds. If startActivity throws, the error is logged and canHandle
 * returns false.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.lockdown.LockdownException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public class ActionUriHandler extends KioskIntentHandler {

    public static final String ACTION_PARAM = "action";
    private static final String PACKAGE_PREFIX = "net.quaritor.mobicontrol.";

    private final LogDispatcher logger;

    @Inject
    public ActionUriHandler(@NotNull final Context context, @NotNull final ToastNotifier toastNotifier, @NotNull final LogDispatcher logger) {
        super(context, toastNotifier);
        this.logger = logger;
    }

    @Override
    boolean canHandle(final Uri uri) throws LockdownException {
        final String actionUri = uri.getHost();
        // A host without a dot is short for an action under "net.quaritor.mobicontrol.", e.g.
        // "settings" becomes "net.quaritor.mobicontrol.settings". Dotted hosts are used as is.
        final String action = (!actionUri.contains(".")) ? PACKAGE_PREFIX + actionUri : actionUri;

        boolean result = false;
        final Intent intent = new Intent(action);
        // Without FLAG_ACTIVITY_NEW_TASK, startActivity fails when the Context is not an Activity.
        // The flag lets this handler launch from whatever Context was injected.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
            result = true;
        } catch (final Exception e) {
            logger.errorWithCause("[ActionUriLauncher][launch] exception", e);
        }
        return result;
    }

}

/*
 * Treats the URI host as an intent action name and tries to start an activity for that action,
 * reporting whether one was found.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.lockdown.exceptions.UriLaunchException;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public class IntentActionLauncher extends KioskIntentHandler {

    public static final String ACTION_KEY = "intentaction";


    @Inject
    public IntentActionLauncher(
            @NotNull Context context,
            @NotNull ToastNotifier toastNotifier) {
        super(context, toastNotifier);
    }

    @Override
    boolean canHandle(Uri uri) throws UriLaunchException {
        boolean canHandle = false;
        String action = uri.getHost();
        if (action != null) {
            Intent actionIntent = new Intent(action);
            // NEW_TASK is needed because the start is made through a Context that may not be an
            // activity; SINGLE_TOP reuses an instance already on top.
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            actionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            try {
                getContext().startActivity(actionIntent);
                canHandle = true;
            } catch (ActivityNotFoundException e) {
                canHandle = false;
            }
        }
        return canHandle;
    }

}

/*
 * Base for kiosk handlers: each subclass decides through canHandle whether a Uri is its own, and
 * can launch activities from the stored Context. launchActivity adds the new-task,
 * exclude-from-recents and clear-top flags before starting. New-task lets a Context that is not an
 * activity start one. Subclasses may override the flag steps to change this set.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.quaritor.mobicontrol.lockdown.exceptions.KioskException;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public abstract class KioskIntentHandler {
    private final Context context;
    private final ToastNotifier toastNotifier;

    protected KioskIntentHandler(final Context context, final ToastNotifier toastNotifier) {
        this.context = context;
        this.toastNotifier = toastNotifier;
    }

    protected Context getContext() {
        return context;
    }

    protected void launchActivity(final Intent intent) {
        applyTaskFlags(intent);
        getContext().startActivity(intent);
    }

    /**
     * Applies the base flags first, so overriding only applyBaseFlags still keeps clear-top.
     */
    protected void applyTaskFlags(final Intent intent) {
        applyBaseFlags(intent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    protected void applyBaseFlags(final Intent movieIntent) {
        movieIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        movieIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    }

    protected ToastNotifier getToastNotifier() {
        return toastNotifier;
    }

    /**
     * Shows the text to the user as a short toast; nothing is written to a log.
     */
    protected void logMessage(final String s) {
        getToastNotifier().showShort(s);
    }

    //check whether we can handle this type of Uri
    abstract boolean canHandle(final Uri uri) throws KioskException;
}

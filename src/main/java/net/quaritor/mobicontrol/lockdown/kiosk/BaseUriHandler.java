/*
 * Template for handlers that accept a URI by testing it, rewriting it and opening it with
 * ACTION_VIEW. Subclasses supply only supportsUri and transformUri. canHandle calls them in that
 * fixed order before launching.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.lockdown.LockdownException;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public abstract class BaseUriHandler extends KioskIntentHandler {

    protected BaseUriHandler(@NotNull final Context context, @NotNull final ToastNotifier toastNotifier) {
        super(context, toastNotifier);
    }

    @Override
    boolean canHandle(final Uri uri) throws LockdownException {
        boolean result = false;

        if (supportsUri(uri)) {
            final Uri transformedUri = transformUri(uri);
            // Exceptions thrown by startActivity inside launchView are not caught here, so they
            // reach the caller of canHandle. Because of that, result is set to true only after the
            // launch returns.
            launchView(transformedUri);
            result = true;
        }

        return result;
    }

    protected void launchView(final Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setFlags replaces every flag on the intent, so it must come before addFlags. In the
        // reverse order, the exclude-from-recents flag would be wiped out.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        getContext().startActivity(intent);
    }

    protected abstract Uri transformUri(final Uri uri);

    protected abstract boolean supportsUri(final Uri uri);
}

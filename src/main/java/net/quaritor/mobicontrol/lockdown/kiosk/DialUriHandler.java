/*
 * Places a phone call for a "dial" URI, using the URI host as the number. canHandle returns true
 * whether or not the call starts. A failure only produces the "phone not available" message
 * through logMessage.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public class DialUriHandler extends KioskIntentHandler {

    public static final String SCHEME = "dial";


    @Inject
    public DialUriHandler(@NotNull final Context context, @NotNull final ToastNotifier toastNotifier) {
        super(context, toastNotifier);
    }

    private static Intent buildDialIntent(final Uri uri) {
        final Intent dial = new Intent(Intent.ACTION_CALL);
        dial.setData(Uri.parse("tel:" + uri.getHost()));
        dial.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return dial;
    }

    @Override
    public boolean canHandle(final Uri uri) {
        try {
            dial(uri);
        } catch (final Exception e) { // ActivityNotFoundException is subclass
            logMessage(getContext().getString(StringResourceIds.kiosk_phone_not_avail));
        }
        // Always true, so the dial URI counts as handled even after the catch above ran.
        return true;
    }

    private void dial(final Uri uri) {
        final Intent dial = buildDialIntent(uri);
        launchActivity(dial);
    }
}

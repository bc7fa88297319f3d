/*
 * Handles URIs in Android's intent URI syntax: the string is parsed into an Intent, an action the
 * URI did not state is dropped, and the matching activity is started through the base class. Parse
 * errors and launch failures both leave as UriLaunchException, launch failures after an
 * activity-not-found message is logged. LauncherNavigator also sends every unregistered non-http
 * scheme here.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.inject.Inject;

import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.lockdown.exceptions.ActivityLaunchException;
import net.quaritor.mobicontrol.lockdown.exceptions.UriLaunchException;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.util.Preconditions;

public class IntentUriLauncher extends KioskIntentHandler {

    public static final String INTENT_KEY = "intent";

    @Inject
    public IntentUriLauncher(
            @NotNull Context context,
            @NotNull ToastNotifier toastNotifier) {
        super(context, toastNotifier);
    }

    @Override
    public boolean canHandle(Uri uri) throws UriLaunchException {
        try {
            Intent intent = parseIntent(uri);
            startActivityForIntent(intent);
            return true;
        } catch (URISyntaxException e) {
            throw new UriLaunchException(e);
        } catch (ActivityLaunchException e) {
            logMessage(getContext().getString(StringResourceIds.str_activity_not_found));
            throw new UriLaunchException(e);
        }
    }

    protected Intent parseIntent(Uri uri) throws URISyntaxException {
        String uriString = uri.toString();

        // With URI_INTENT_SCHEME a string that is not in the intent: form is still accepted; it
        // becomes the intent's data with ACTION_VIEW as the default action.
        Intent intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);

        // remove action if it was not set in the URI
        if (!uriString.contains("action=") && intent != null) {
            intent.setAction(null);
        }

        return intent;
    }

    private void startActivityForIntent(Intent intent) throws ActivityLaunchException {
        // Any failure here, including the null check on the parsed intent, is wrapped as
        // ActivityLaunchException so that canHandle reports it in one catch branch.
        try {
            Preconditions.checkNotNull(intent, "intent Object can't be null.");

            Log.d("soti", String.format("[%s] launchActivity: %s", getClass().getSimpleName(), intent.toString()));
            launchActivity(intent);
        } catch (Exception e) {
            throw new ActivityLaunchException(e);
        }
    }
}

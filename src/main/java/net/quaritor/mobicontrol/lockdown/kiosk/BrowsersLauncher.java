/*
 * Handles URIs with the browsers scheme by rewriting only the scheme to https and leaving host,
 * path and query as they are; BaseUriHandler decides how the rewritten URI is opened.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.net.Uri;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.toast.ToastNotifier;

public class BrowsersLauncher extends BaseUriHandler {

    public static final String BROWSERS_KEY = "browsers";
    private static final String HTTPS_SCHEME = "https";

    @Inject
    protected BrowsersLauncher(@NotNull Context context,
                               @NotNull ToastNotifier toastNotifier) {
        super(context, toastNotifier);
    }

    @Override
    protected Uri transformUri(Uri uri) {
        return uri.buildUpon().scheme(HTTPS_SCHEME).build();
    }

    @Override
    protected boolean supportsUri(Uri uri) {
        return uri.getScheme().equalsIgnoreCase(BROWSERS_KEY);
    }

}

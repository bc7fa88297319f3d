/*
 * Accepts URIs whose scheme is "browser" and opens them as http links through BaseUriHandler's
 * ACTION_VIEW launch.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.net.Uri;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.toast.ToastNotifier;

public class BrowserUriHandler extends BaseUriHandler {

    public static final String SCHEME = "browser";
    private static final String HTTP_SCHEME = "http";

    @Inject
    protected BrowserUriHandler(@NotNull final Context context, @NotNull final ToastNotifier toastNotifier) {
        super(context, toastNotifier);
    }

    @Override
    protected Uri transformUri(final Uri uri) {
        return uri.buildUpon().scheme(HTTP_SCHEME).build();
    }

    @Override
    protected boolean supportsUri(final Uri uri) {
        // The comparison ignores case, so "Browser" and "BROWSER" also match.
        return uri.getScheme().equalsIgnoreCase(SCHEME);
    }

}

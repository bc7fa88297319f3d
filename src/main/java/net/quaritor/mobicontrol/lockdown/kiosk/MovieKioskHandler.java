/*
 * Accepts a Uri when FileUriHandler accepts the same Uri with its scheme set to "file".
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.net.Uri;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.toast.ToastNotifier;

import org.jetbrains.annotations.NotNull;

public class MovieKioskHandler extends FileUriHandler {
    public static final String MOVIE_TYPE = "movie";

    @Inject
    public MovieKioskHandler(@NotNull final Context context, @NotNull final ToastNotifier toastNotifier) {
        super(context, toastNotifier);
    }

    @Override
    boolean canHandle(final Uri uri) {
        return super.canHandle(uri.buildUpon().scheme("file").build());
    }
}

package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.locale.LocaleNormalizer;
import net.quaritor.mobicontrol.locale.LocaleSetter;
import net.quaritor.mobicontrol.lockdown.exceptions.UriLaunchException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public class LocaleChangeLauncher extends KioskIntentHandler {

    public static final String SET_LOCALE_KEY = "setlocale";

    private final LocaleSetter localeSetter;
    private final LogDispatcher logger;

    @Inject
    protected LocaleChangeLauncher(
            @NotNull Context context,
            @NotNull ToastNotifier toastNotifier,
            @NotNull LocaleSetter localeSetter,
            @NotNull LogDispatcher logger) {
        super(context, toastNotifier);
        this.localeSetter = localeSetter;
        this.logger = logger;
    }

    @Override
    boolean canHandle(Uri uri) throws UriLaunchException {
        boolean canHandle = false;
        String host = uri.getHost();

        try {
            logger.debugf("[LocaleChangeLauncher][launch] Changing locale to %s", host);

            if (TextUtils.isEmpty(host)) {
                logger.errorf("[LocaleChangeLauncher][launch] host could not be empty for locale schema:" + uri);
            } else {
                // Normalization runs inside the try block, so a host it rejects takes the same
                // logged false path as a setter failure.
                final String normalizedLocale = LocaleNormalizer.normalize(host);
                localeSetter.setLocale(normalizedLocale);
                canHandle = true;
            }
        } catch (Exception e) {
            logger.errorWithCause(String.format("[LocaleChangeLauncher][launch]Error changing locale to '%s'", host), e);
        }

        return canHandle;

    }
}

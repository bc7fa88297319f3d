/*
 * Routes a URI to the launcher registered for its scheme and reports whether that launcher
 * consumed it. The lookup trims and lower-cases the scheme. An unregistered scheme other than http
 * or https falls back to the intent launcher, while http and https with no registered launcher are
 * left to the caller. A PackageNotFoundException from a launcher becomes a false result plus an
 * error message on the message bus; any other exception is logged and rethrown as
 * UriLaunchException.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Locale;
import java.util.Map;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.lockdown.exceptions.PackageNotFoundException;
import net.quaritor.mobicontrol.lockdown.exceptions.UriLaunchException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;

/**
 * Default implementation of URL navigation.
 * It uses launchers by URI pattern and as a last {@link net.quaritor.mobicontrol.lockdown.kiosk.IntentUriLauncher},
 * that handles invocations for unconfigured patterns.
 *
 */
public class LauncherNavigator implements UrlNavigationListener {

    private static final String HTTP_SCHEME = "http";
    private static final String HTTPS_SCHEME = "https";

    private final Context context;
    private final Map<String, KioskIntentHandler> launchers;
    private final MessageBus messageSender;
    private final LogDispatcher logger;

    @Inject
    public LauncherNavigator(Context context,
                             Map<String, KioskIntentHandler> launchers,
                             MessageBus messageSender,
                             LogDispatcher logger) {
        this.context = context;
        this.launchers = launchers;
        this.messageSender = messageSender;
        this.logger = logger;
    }

    @Override
    public boolean navigate(String uri) throws UriLaunchException {
        // The initial true is always overwritten: by the launcher's answer, by false for a missing
        // package, or by false when no launcher matches.
        boolean isUriHandled = true;
        // Uri.parse does not validate its input, so a string without a colon yields a null scheme
        // and therefore no launcher.
        Uri parsedUri = Uri.parse(uri);

        Optional<KioskIntentHandler> launcher = findLauncher(parsedUri);

        logger.debugf("[KioskLaunchers][onNavigation] user clicked %s", parsedUri);

        if (launcher.isPresent()) {
            try {
                logger.debugf("[KioskLaunchers][onNavigation] launching with %s", launcher.get().getClass().getSimpleName());
                isUriHandled = launcher.get().canHandle(parsedUri);
            } catch (PackageNotFoundException exception) {
                logger.debug("[KioskLaunchers][onNavigation] no default activity found");
                isUriHandled = false;
                reportInvalidPackage(exception);
            } catch (Exception caught) {
                logger.errorWithCause("[KioskLaunchers][onNavigation] unexpected unchecked exception during launch",
                        caught);
                throw new UriLaunchException(caught);
            }
        } else {
            logger.debug("[KioskLaunchers][onNavigation] no matching launcher found");
            isUriHandled = false;
        }
        return isUriHandled;
    }

    protected LogDispatcher getLogger() {
        return this.logger;
    }

    private Optional<KioskIntentHandler> findLauncher(Uri uri) {

        String schemeKey = uri.getScheme();
        if (schemeKey != null) {
            schemeKey = schemeKey.trim().toLowerCase(Locale.ENGLISH);

            if (launchers.containsKey(schemeKey)) {
                return Optional.of(launchers.get(schemeKey));
            } else if (!isHttpScheme(schemeKey)) {
                // fall back to the Intent launcher for unconfigured none HTTP/HTTPS schemes
                return Optional.of(launchers.get(IntentUriLauncher.INTENT_KEY));
            }
        }

        return Optional.absent();
    }

    private static boolean isHttpScheme(String schemeKey) {
        return HTTP_SCHEME.equals(schemeKey) || HTTPS_SCHEME.equals(schemeKey);
    }

    /**
     * Builds an error-severity device-error message naming the package and sends it; a bus failure
     * is only logged, so navigate still returns false.
     */
    private void reportInvalidPackage(PackageNotFoundException exception) {
        Message2 message = DsMessage.createWithSeverity(context.getString(StringResourceIds.msg_invalid_package_name, exception.getPackageName()), SecurityEventType.DEVICE_ERROR,
                MessageSeverity.ERROR);
        try {
            messageSender.sendMessage(message);
        } catch (MessageBusException e) {
            Log.e("soti", "Failed sending report to DS.", e);
        }
    }
}

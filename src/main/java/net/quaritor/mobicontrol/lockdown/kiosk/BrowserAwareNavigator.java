/*
 * Intercepts kiosk navigation so that web addresses are refused while the browser-disabling
 * feature is active, showing a short toast and logging a warning instead. Any other URI, or any
 * URI while that feature is off, is passed to the parent navigator's launch handling.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;

import com.google.inject.Inject;

import java.util.Map;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.feature.application.LgDisableBrowserFeature;
import net.quaritor.mobicontrol.lockdown.exceptions.UriLaunchException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * {@link net.quaritor.mobicontrol.lockdown.kiosk.UrlNavigationListener} that handles browser feature.
 * <p/>
 * It checks if the browser is disabled and displays a user-facing message.
 *
 */
public class BrowserAwareNavigator extends LauncherNavigator {

    private final LgDisableBrowserFeature browserFeature;
    private final ToastNotifier toastNotifier;

    @Inject
    public BrowserAwareNavigator(Context context,
                                 LgDisableBrowserFeature browserFeature,
                                 Map<String, KioskIntentHandler> launchers,
                                 MessageBus messageBus,
                                 ToastNotifier toastNotifier,
                                 LogDispatcher logger) {
        super(context, launchers, messageBus, logger);
        // The browser feature is required at construction, so a missing one fails here rather than
        // on the first navigate call.
        Preconditions.checkNotNull(browserFeature, "browserFeature parameter can't be null.");
        this.browserFeature = browserFeature;
        this.toastNotifier = toastNotifier;
    }

    @Override
    public boolean navigate(String uri) throws UriLaunchException {
        boolean isHandled = true;

        // Lowercasing makes the scheme test case-insensitive; a null uri would throw here.
        if (browserFeature.isFeatureEnabled() && (uri.toLowerCase().startsWith("http://") || uri.toLowerCase().startsWith("https://"))) {
            getLogger().warningf("Kiosk launcher will not launch URL{%s} as browser is disabled!", uri);
            toastNotifier.showShort(StringResourceIds.lockdown_browser_conflict);
        } else {
            isHandled = super.navigate(uri);
        }

        return isHandled;
    }
}

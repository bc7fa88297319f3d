/*
 * Reacts to package broadcasts delivered through the PACKAGE_INSTALLED action filter. onProcess
 * takes the package name from the intent data and follows at most one of two paths: when this app
 * itself was replaced it may reopen the splash screen and clears stored LID info, and when a
 * package passing the prefix check in isNitroDeskPackage was added it sends a touchdown read
 * message. Separately, each added package except the system settings app is reposted on the
 * MessageBus as a PACKAGE_INSTALLED message carrying its name.
 */
package net.quaritor.mobicontrol.packager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.google.inject.name.Named;

import net.quaritor.mobicontrol.BroadcastReceiver.BaseBroadcastListener;
import net.quaritor.mobicontrol.lockdown.LockdownStateManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

@Subscribe(
        value = {
                @ActionFilter(value = "net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED")
        }
)
public class ScanHistory extends BaseBroadcastListener {

    // One-shot flag: when set, the splash activity is shown after this app is replaced, and the
    // flag is then cleared.
    public static final StorageKey TOPMOST_SETTING = StorageKey.create("_private", "topmost");
    private static final String SETTINGS_PACKAGE = "com.android.settings";

    private final LogDispatcher logger;
    private final MessageBus eventBus;
    private final SettingsStorage preferences;
    private final Class splashActivityClass;
    private final LockdownStateManager lockdownManager;

    @Inject
    public ScanHistory(
            @NotNull final Context context,
            @Named("named-spash-activity") @NotNull final Class splashActivityClass,
            @NotNull final LogDispatcher logger,
            @NotNull final MessageBus eventBus,
            @NotNull final SettingsStorage preferences,
            @NotNull final LockdownStateManager lockdownManager) {
        super(context);
        this.logger = logger;
        this.eventBus = eventBus;
        this.preferences = preferences;
        this.splashActivityClass = splashActivityClass;
        this.lockdownManager = lockdownManager;
    }

    @Override
    public void onProcess(final Context context, final Intent intent) {

        final String action = intent.getAction();

        logger.debugf("[PackageInstalledListener][onReceive] Got intent: %s", intent);
        // Intents without data carry no package name and are ignored.
        if (intent.getData() != null) {
            final String packageName = intent.getData().getSchemeSpecificPart();


            // The two cases need different actions, so at most one applies per intent.
            if (isPackageReplaced(context, action, packageName)) {
                showUiIfRequired(context);
                clearLidInfo();
            } else if (isPackageAdded(action, packageName)) {
                eventBus.sendMessage("net.quaritor.mobicontrol.touchdown.read");
            }

            // Runs regardless of the branch above, so an add that passes the prefix check is
            // broadcast as well.
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) &&
                    (packageName != null &&
                            !packageName.equalsIgnoreCase(SETTINGS_PACKAGE))) {
                broadcastPackageInstalled(packageName);
            }
        }
    }

    private void clearLidInfo() {
        preferences.deleteKey(StorageKey.create("Info", "LID%"));
    }

    private void showUiIfRequired(final Context context) {
        // A missing setting reads as false, and nothing is shown while lockdown is running.
        if (preferences.getValue(TOPMOST_SETTING).getBoolean().or(false) && !lockdownManager.isLockdownRunning()) {
            // The flag is removed before the activity starts, so the splash appears once per time
            // the flag is set.
            preferences.deleteKey(TOPMOST_SETTING);
            logger.debug("[PackageInstalledListener][showUiIfRequired] starting Splash activity...");
            startSplashActivity(context);
        }
    }

    private void broadcastPackageInstalled(final String packageName) {
        final Bundle data = new Bundle();
        data.putString("package", packageName);
        final Message2 message =
                new Message2("net.quaritor.mobicontrol.PACKAGE_INSTALLED", "", data);
        eventBus.postMessage(message);
    }

    private boolean isPackageAdded(final String action, final String packageName) {
        return isNitroDeskPackage(packageName) && Intent.ACTION_PACKAGE_ADDED.equals(action);
    }

    private boolean isPackageReplaced(
            final Context context,
            final String action,
            final String packageName) {
        // Compares with this app's own package name, so replacements of other apps never reach the
        // splash path.
        return context.getPackageName().equals(packageName) &&
                Intent.ACTION_PACKAGE_REPLACED.equals(action);
    }

    private void startSplashActivity(final Context context) {
        final Intent intent = new Intent(context, splashActivityClass);
        // NEW_TASK is required to start an activity from a non-activity context such as a
        // receiver; NO_HISTORY keeps the splash out of the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("agentUpgraded", 1);
        context.startActivity(intent);
    }

    private boolean isNitroDeskPackage(final String packageName) {
        return packageName.startsWith("com.nitrodesk");
    }
}

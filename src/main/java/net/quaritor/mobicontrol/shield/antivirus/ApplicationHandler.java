/*
 * Turns one engine detection of a malicious app into action. neutralize() checks the engine's
 * ignore list and notifies the server. It then either starts a quarantine through
 * QuarantineProcessor with an inner Delegate or uninstalls the package directly. The quarantine
 * and delete flags come from the stored antivirus policy on every call. refreshWhitelist() prunes
 * the engine's found-app list after the ignore list changes, and both the direct path and the
 * Delegate go through uninstall(), which turns any failure into false.
 */
package net.quaritor.mobicontrol.shield.antivirus;

import android.content.Context;

import com.google.inject.Inject;
import com.obdator.engine.MalwareFoundAppList;
import com.obdator.engine.MalwareFoundItem;
import com.obdator.engine.MalwareFoundItemApp;
import com.obdator.engine.MalwareFoundType;
import com.obdator.engine.MalwareIgnoreList;
import com.obdator.engine.QuarantineDelegate;
import com.obdator.engine.QuarantineItem;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.shield.quarantine.QuarantineProcessor;

import org.jetbrains.annotations.Nullable;

/**
 * Neutralises the malware applications the engine finds, as the antivirus policy says. An
 * application on the engine's ignore list (the policy's whitelist) is left alone; any other is
 * reported to the server and then quarantined (the engine hands it back here to be uninstalled)
 * when the policy quarantines infected applications, or else uninstalled when it deletes them.
 */
public class ApplicationHandler {

    private final Context context;
    private final AntivirusConfigStorage configStorage;
    private final QuarantineProcessor quarantineProcessor;
    private final ApplicationInstallationService installationService;
    private final MalwareApplicationNotifier notifier;
    private final LogDispatcher logger;

    @Inject
    public ApplicationHandler(final Context context, final AntivirusConfigStorage configStorage,
                              final QuarantineProcessor quarantineProcessor,
                              final ApplicationInstallationService installationService,
                              final MalwareApplicationNotifier notifier, final LogDispatcher logger) {
        this.context = context;
        this.configStorage = configStorage;
        this.quarantineProcessor = quarantineProcessor;
        this.installationService = installationService;
        this.notifier = notifier;
        this.logger = logger;
    }

    /**
     * @param app the engine's entry of the application; null (no entry) is ignored
     */
    public void neutralize(@Nullable final MalwareFoundItemApp app) {
        // The null check must come first because isWhitelisted dereferences app. Whitelisted apps
        // are skipped before the notification, so the server is never told about them.
        if (app == null || isWhitelisted(app.getPackageName())) {
            logger.debugf("[ApplicationHandler][neutralize] - nothing to do for %s", app);
            return;
        }
        // The server is notified before any action, so the detection is reported even if the
        // quarantine or uninstall fails afterwards.
        notifier.sendDetectionNotification(app);
        // The policy is read fresh on every call, so a policy change applies to the next detection
        // without rebuilding this handler.
        final AntivirusConfig config = configStorage.get();
        // Quarantine takes precedence. With both flags set, the delete flag only decides, via the
        // Delegate, whether an app whose quarantine fails is still uninstalled.
        if (config.isQuarantineInfectedApplication()) {
            try {
                quarantineProcessor.startQuarantine(app, new Delegate(config.isDeleteInfectedApplication()));
            } catch (MobiControlException e) {
                // A failed quarantine start is only logged; the app stays installed and stays on
                // the found list.
                logger.errorWithCause("[ApplicationHandler][neutralize] - quarantine failed", e);
            }
        } else if (config.isDeleteInfectedApplication() && uninstall(app.getPackageName())) {
            MalwareFoundAppList.removePackage(context, app.getPackageName());
        }
    }

    /**
     * Drops from the engine's list of found applications those the whitelist now holds.
     */
    public void refreshWhitelist() {
        // The loop walks from the end because removePackage shrinks the list, and a forward walk
        // would skip the entry that shifts into index i. With size 3 and entries 1 and 2
        // whitelisted, i=2 is removed, i=1 is removed and i=0 is kept.
        for (int i = MalwareFoundAppList.size(context) - 1; i >= 0; i--) {
            final String packageName = MalwareFoundAppList.get(context, i).getPackageName();
            if (isWhitelisted(packageName)) {
                MalwareFoundAppList.removePackage(context, packageName);
            }
        }
    }

    private boolean isWhitelisted(final String packageName) {
        return MalwareIgnoreList.indexOfApp(context, packageName) >= 0;
    }

    /**
     * Exceptions from the installation service become false, so callers treat them like a refused
     * uninstall and keep the found-list entry.
     */
    private boolean uninstall(final String packageName) {
        try {
            return installationService.uninstallApplication(packageName);
        } catch (MobiControlException e) {
            logger.errorWithCausef(e, "[ApplicationHandler][uninstall] - failed to uninstall %s", packageName);
            return false;
        }
    }

    /**
     * The engine's calls during the quarantine of one application.
     */
    private final class Delegate implements QuarantineDelegate {
        /**
         * This is fixed from the policy when the quarantine starts, so a policy change
         * mid-quarantine does not alter the failure decision.
         */
        private final boolean removeOnFailure;

        Delegate(final boolean removeOnFailure) {
            this.removeOnFailure = removeOnFailure;
        }

        /**
         * The engine's start and progress callbacks need no action here.
         */
        @Override
        public void quarantineStart() {
        }

        @Override
        public void quarantineProgressUpdate(final MalwareFoundType type, final String name, final int percentDone) {
        }

        /**
         * An application that cannot be kept in quarantine is still uninstalled when the policy
         * deletes infected applications.
         */
        @Override
        public boolean quarantineFailure(final MalwareFoundItem item, final Exception exception) {
            logger.errorWithCausef(exception, "[ApplicationHandler][quarantineFailure] - %s", item);
            return removeOnFailure;
        }

        @Override
        public boolean uninstallApp(final MalwareFoundItemApp app, final QuarantineItem quarantineItem) {
            // The engine calls this to remove the quarantined app, and the uninstall result is
            // passed back to it.
            return uninstall(app.getPackageName());
        }

        @Override
        public void quarantineComplete(final int failures) {
            logger.debugf("[ApplicationHandler][quarantineComplete] - failures: %d", failures);
        }
    }
}

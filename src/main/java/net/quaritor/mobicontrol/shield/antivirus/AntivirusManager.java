/*
 * Pushes an AntivirusConfig into the antivirus engine and reacts to the engine's malware
 * detections. apply first registers this object as an engine listener and restarts the protection
 * service. It then sets the shields from the config, replaces the ignore list with the config's
 * whitelists, moves quarantine if its location changed, and has both handlers reload their
 * whitelists before starting the service again. App detections go to ApplicationHandler and file
 * detections to FileHandler; the other callbacks only log or do nothing.
 */
package net.quaritor.mobicontrol.shield.antivirus;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;
import com.obdator.engine.ActiveProtection;
import com.obdator.engine.ActiveProtectionListener;
import com.obdator.engine.ActiveProtectionService;
import com.obdator.engine.DefinitionMetadata;
import com.obdator.engine.MalwareFoundAppList;
import com.obdator.engine.MalwareFoundItemApp;
import com.obdator.engine.MalwareFoundItemFile;
import com.obdator.engine.MalwareIgnoreList;
import com.obdator.engine.Quarantine;

import java.util.Arrays;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

public class AntivirusManager implements ActiveProtectionListener {

    private final Context context;

    private final ApplicationHandler applicationHandler;
    private final FileHandler fileHandler;

    private final LogDispatcher logger;

    @Inject
    public AntivirusManager(
            Context context,

            ApplicationHandler applicationHandler,
            FileHandler fileHandler,

            LogDispatcher logger
    ) {
        this.context = context;

        this.applicationHandler = applicationHandler;
        this.fileHandler = fileHandler;

        this.logger = logger;
    }

    public void apply(AntivirusConfig antivirusConfig) {
        Preconditions.checkNotNull(antivirusConfig, "antivirusConfig parameter can't be null.");

        logger.debugf("[AntivirusManager][apply] - begin - antivirusConfig: %s", antivirusConfig);

        // This object gets detection callbacks only after this registration inside apply.
        ActiveProtection.addListener(context, this);

        // Stopping before starting forces a real restart, because startService on a running
        // service does not recreate it.
        refreshActiveProtectionService();

        configureShields(antivirusConfig);

        // Clearing before the two add loops makes the whitelist a replacement, not a merge, so an
        // entry dropped from the config stops being ignored.
        prepareWhitelist();

        configureFilesWhitelist(antivirusConfig);

        configureApplicationsWhitelist(antivirusConfig);

        configureQuarantine(antivirusConfig);

        applicationHandler.refreshWhitelist();
        fileHandler.refreshWhitelist();

        // The service was already restarted at the top of apply; this start request follows only
        // after every setting has been written.
        final Intent serviceIntent = new Intent(context, ActiveProtectionService.class);
        context.startService(serviceIntent);

        logger.debug("[AntivirusManager][apply] - end");
    }

    private void refreshActiveProtectionService() {
        context.stopService(new Intent(context, ActiveProtectionService.class));
        context.startService(new Intent(context, ActiveProtectionService.class));
    }

    private void configureShields(AntivirusConfig antivirusConfig) {
        // The master switch is always turned on, even when both monitoring flags are off. Each
        // shield then follows its own flag.
        ActiveProtection.setMasterSwitchEnabled(context, true);
        ActiveProtection.setExecutionShieldEnabled(context, antivirusConfig.isApplicationsMonitoringEnabled());
        ActiveProtection.setInstallShieldEnabled(context, antivirusConfig.isApplicationsMonitoringEnabled());
        ActiveProtection.setFileSystemShieldEnabled(context, antivirusConfig.isFilesMonitoringEnabled());
    }

    private void prepareWhitelist() {
        MalwareIgnoreList.clear(context);
    }

    private void configureFilesWhitelist(AntivirusConfig antivirusConfig) {
        logger.debug("[AntivirusManager][configureFilesWhitelist] - begin");
        for (MalwareFile malwareFile : antivirusConfig.getFilesWhitelist()) {
            logger.debugf("[AntivirusManager][configureFilesWhitelist] - adding [%s] to ignore list", malwareFile);
            // A hash that was missing from storage arrives here as an empty string.
            MalwareIgnoreList.addFile(context, malwareFile.getFilePath(), malwareFile.getFileHash());
        }
        logger.debug("[AntivirusManager][configureFilesWhitelist] - end");
    }

    private void configureApplicationsWhitelist(AntivirusConfig antivirusConfig) {
        logger.debug("[AntivirusManager][configureApplicationsWhitelist] - begin");
        for (MalwareApplication malwareApplication : antivirusConfig.getApplicationsWhitelist()) {
            logger.debugf("[AntivirusManager][configureFilesWhitelist] - adding [%s] to ignore list", malwareApplication);
            // The application name can be null when no display name was stored.
            MalwareIgnoreList.addApp(context, malwareApplication.getApplicationName(), malwareApplication.getPackageName());
        }
        logger.debug("[AntivirusManager][configureApplicationsWhitelist] - end");
    }

    private void configureQuarantine(AntivirusConfig antivirusConfig) {
        logger.debug("[AntivirusManager][configureQuarantine] - begin");

        final String oldLocation = Quarantine.getQuarantinePath();
        logger.debugf("[AntivirusManager][configureQuarantine] - oldLocation: %s", oldLocation);

        // Example: the engine uses '/sdcard/q1' and the config says '/sdcard/q2', so quarantine is
        // cleared and repointed. If the config has no location or names the same path, nothing
        // changes.
        if (antivirusConfig.isQuarantineLocationChanged(oldLocation)) {
            final String newLocation = antivirusConfig.getQuarantineLocation();
            logger.debugf("[AntivirusManager][configureQuarantine] - newLocation: %s", newLocation);
            logger.debug("[AntivirusManager][configureQuarantine] - quarantine location changed - cleaning up quarantine...");
            try {
                // clear is called before the new path is set, while the engine still points at the
                // old location.
                Quarantine.clear();
                Quarantine.setQuarantinePath(newLocation);
            } catch (RuntimeException e) {
                logger.errorWithCause("[AntivirusManager][configureQuarantine] Error, ", e);
            }
        } else {
            logger.debug("[AntivirusManager][configureQuarantine] - no quarantine location changes");
        }

        logger.debug("[AntivirusManager][configureQuarantine] - end");
    }

    @Override
    public void installShieldDetection(final String packageName, final String displayName, final DefinitionMetadata definitionMetadata) {
        logger.debugf("[AntivirusManager][installShieldDetection] - begin - packageName: %s, displayName: %s | malware category: %s", packageName, displayName, definitionMetadata.getCategory());
        // Install and execution detections take the same route: look up the engine's found-app
        // record by package name and hand it to ApplicationHandler.
        final MalwareFoundItemApp app = MalwareFoundAppList.getByPackageName(context, packageName);
        applicationHandler.neutralize(app);
    }

    @Override
    public void executionShieldDetection(final String packageName, final String displayName, final DefinitionMetadata definitionMetadata) {
        logger.debugf("[AntivirusManager][executionShieldDetection] - begin - packageName: %s, displayName: %s", packageName, displayName);
        final MalwareFoundItemApp app = MalwareFoundAppList.getByPackageName(context, packageName);
        applicationHandler.neutralize(app);
    }

    @Override
    public void fileSystemShieldDetection(final MalwareFoundItemFile[] files) {
        logger.debugf("[AntivirusManager][fileSystemShieldDetection] - begin - malwareFoundItemFiles: %s", Arrays.toString(files));
        // Each file in the batch is neutralized on its own, in array order.
        for (MalwareFoundItemFile file : files) {
            fileHandler.neutralize(file);
        }
    }

    @Override
    public void installShieldScanningPackage(String packageName, String packageDisplayName) {
        logger.debugf("[AntivirusManager][installShieldScanningPackage] scanning package: %s", packageName);
    }

    @Override
    public void installShieldScanComplete(String packageName, String packageDisplayName) {
        logger.debug("[AntivirusManager][installShieldScanningPackage] scanning completed:");
    }

    @Override
    public void fileSystemShieldScanningMemoryCard(String memoryCard) {
        logger.debug("[AntivirusManager][installShieldScanningPackage] scanning Memory card");
    }

    @Override
    public void fileSystemShieldScanningMemoryCardComplete(String memoryCard) {
        logger.debug("[AntivirusManager][installShieldScanningPackage] scanning Memory card done");
    }

    @Override
    public void dialerShieldDetection(String dialedNumber) {
        //not used
    }

    @Override
    public void usbDebugShieldSettingChanged(boolean enabled) {
        //not used
    }

    @Override
    public void unknownSourcesShieldSettingChanged(boolean enabled) {
        //not used
    }
}

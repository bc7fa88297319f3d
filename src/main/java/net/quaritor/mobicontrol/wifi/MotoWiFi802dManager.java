/*
 * Configures Wi-Fi through an external configuration app. configure writes the settings XML to an
 * input file, creates an empty result file beside it, and makes sure the app is installed; if the
 * launch intent resolves to no activity, the bundled APK is copied out of assets and installed. It
 * then registers a WiFiConfigResultReceiver and starts the app's activity with both file paths.
 * The app replies by broadcasting the result intent it was given, and the receiver parses the
 * result file and then calls unregister. unregister removes the receiver and always deletes and
 * uninstalls the APK. Installation waits on this object's monitor, which onPackageInstalled
 * notifies when the message bus reports a package install.
 */
package net.quaritor.mobicontrol.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.appcontrol.StorageType;
import net.quaritor.mobicontrol.appcontrol.exception.ApplicationNotFoundException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.storage2.FileSystem;
import net.quaritor.mobicontrol.util.FilePermission;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class MotoWiFi802dManager implements WifiConfigParser {
    /**
     * Timeout for waiting on apk to install in ms
     */
    public static final int WAIT_TIMEOUT_MS = 10000;
    /**
     * Action used both by the IntentFilter the result receiver listens on and by the result intent
     * embedded in the launch intent, so the app's reply broadcast reaches that receiver.
     */
    private static final String ACTION_CONFIGURE ="net.quaritor.mobicontrol.moto.wifi.enterprise.802d_ACTION";

    /**
     * Sent as the IntentType extra of the nested result intent.
     */
    private static final int INTENT_TYPE_SET = 0;
    private static final int INTENT_TYPE_GET = 1;

    private static final int INTENT_TYPE_RESET=2;

    /**
     * Used as the file directory, instead of a created subdirectory, only when the storage root
     * path is exactly "/".
     */
    private static final String ENTERPRISE_PERSIST_DIR = "/enterprise/usr/persist";

    private static final String WIFI_CONFIG_PACKAGE = "com.zalvidor.wificonfig";

    private static final String WIFI_CONFIG_ACTIVITY = WIFI_CONFIG_PACKAGE + ".WiFiConfig";

    private static final String CONFIG_SET_ACTION = "action.zalvidor.config.set";
    private static final String CONFIG_MIME_TYPE = "text/config.WiFiConfig";

    private final Environment2 storagePaths;
    private final Context context;
    private final ApplicationInstallationService appInstallationService;
    private final FileSystem fileHelper;

    private static final String WIFI_CONFIG_APK_NAME = "WiFiConfig.apk";

    private static final String EXTRA_CONFIG_XML = "ConfigXML";
    private static final String EXTRA_RESULT_XML = "ResultXML";
    private static final String EXTRA_RESULT_INTENT = "ResultIntent";
    private static final String EXTRA_INTENT_TYPE = "IntentType";

    private static final String WIFI_CONFIG_DIR_NAME = "WiFiConfig";
    private static final String INPUT_FILE_NAME = "input.xml";
    private static final String RESULT_FILE_NAME = "result.xml";

    private static final String XML_CHARSET = "utf-8";

    /**
     * Package-visible so WiFiConfigResultReceiver can post its success, cancelled or failed
     * message through the same bus.
     */
    @NotNull
    final MessageBus resultDispatcher;
    /**
     * Package-visible so WiFiConfigResultReceiver can log XML parse errors through it.
     */
    @NotNull
    final LogDispatcher logger;

    @Inject
    public MotoWiFi802dManager(@NotNull final Context context, @NotNull final MessageBus resultDispatcher,
                               @NotNull final Environment2 storagePaths, @NotNull final FileSystem fileHelper,
                               @NotNull final ApplicationInstallationService appInstallationService, @NotNull final LogDispatcher logger) {
        this.context = context;
        this.resultDispatcher = resultDispatcher;
        this.storagePaths = storagePaths;
        this.fileHelper = fileHelper;
        this.appInstallationService = appInstallationService;
        this.logger = logger;
    }

    /**
     * Returns the registered receiver so the caller can later hand it to unregister. Both files
     * are created before the app is launched and get read/write permission for user, group and
     * others, so the separate app can read the input and write the result. Example: a root of "/"
     * gives /enterprise/usr/persist/input.xml and result.xml; any other root gives both files in
     * the WiFiConfig subdirectory made under it.
     */
    @Override
    public BroadcastReceiver configure(@NotNull final String settings) throws IOException, ApplicationNotFoundException {
        final File resultFile;
        final File inputFile;

        final File inputDir;
        final String systemDir = storagePaths.getRootPath();
        if ("/".equals(systemDir)) {
            inputDir = new File(ENTERPRISE_PERSIST_DIR);
        } else {
            inputDir = fileHelper.createSubdirectory(systemDir, WIFI_CONFIG_DIR_NAME);
        }

        inputFile = fileHelper.createFile(inputDir, INPUT_FILE_NAME);
        fileHelper.grantPermissions(inputFile, FilePermission.RWU_RWG_RWO);
        StreamUtils.writeString(settings, inputFile);

        resultFile = fileHelper.createFile(inputDir, RESULT_FILE_NAME);
        fileHelper.grantPermissions(resultFile, FilePermission.RWU_RWG_RWO);

        return startConfiguration(inputFile.getPath(), resultFile.getPath());
    }

    /**
     * Failures from unregisterReceiver, such as passing a receiver that is not registered, are
     * only logged. The finally block makes the APK cleanup run in every case, and a null receiver
     * skips unregistration but still uninstalls the app.
     */
    @Override
    public void unregister(final BroadcastReceiver receiver) {
        try {
            if (receiver != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (final Throwable e) {
                    logger.errorf("[MotoWiFi802dManager][unregister] - %s", e.getMessage());
                }
            }
        }
        finally {
            uninstallWifiConfigApk();
        }
    }

    /**
     * The install check runs before registration, so an ApplicationNotFoundException leaves no
     * receiver registered. The receiver is registered before startActivity so the reply broadcast
     * cannot arrive while nothing is listening.
     */
    @NotNull
    private BroadcastReceiver startConfiguration(@NotNull final String inputFilePath,
                                                 @NotNull final String outputFilePath) throws IOException, ApplicationNotFoundException {
        logger.debugf("[MotoWiFi802dManager][configure] inputFilePath %s, outputFilePath: %s", inputFilePath, outputFilePath);

        final Intent stepIntent = buildConfigIntent(inputFilePath, outputFilePath);

        installWiFiConfigApkIfNeeded(stepIntent);

        final BroadcastReceiver resultReceiver = new WiFiConfigResultReceiver(this, outputFilePath);
        context.registerReceiver(resultReceiver, new IntentFilter(ACTION_CONFIGURE));
        context.startActivity(stepIntent);

        return resultReceiver;
    }

    /**
     * Synchronized because wait in waitForPackageInstall needs this object's monitor; wait
     * releases it so onPackageInstalled can enter and notify. The wait runs whether or not an
     * install was started, so this call always blocks until a package-installed message arrives or
     * 10000 ms pass. Resolution is checked again afterwards, and a failed check throws
     * ApplicationNotFoundException.
     */
    private synchronized void installWiFiConfigApkIfNeeded(@NotNull final Intent stepIntent) throws ApplicationNotFoundException {
        logger.debug("[MotoWiFi802dManager][installWiFiConfigApkIfNeeded] start");

        if (!isConfigAppInstalled(stepIntent)) {
            installWifiConfigApk();
        }
        waitForPackageInstall();

        logger.debug("[MotoWiFi802dManager][installWiFiConfigApkIfNeeded] after wait");

        if (!isConfigAppInstalled(stepIntent)) {
            throw new ApplicationNotFoundException("Required application (" + WIFI_CONFIG_APK_NAME + ") to configure settings was not found.");
        }
    }

    /**
     * An interrupt is logged and swallowed, and the caller goes on to its second resolution check.
     */
    private void waitForPackageInstall() {
        try {
            logger.debug("[MotoWiFi802dManager][installWiFiConfigApkIfNeeded] before wait");
            wait(WAIT_TIMEOUT_MS);
        } catch (final InterruptedException e) {
            logger.errorWithCause("[MotoWiFi802dManager][installWiFiConfigApkIfNeeded] ", e);
        }
    }

    /**
     * Builds an explicit intent for the app's activity that carries both file paths and a nested
     * result intent. FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
     * Context that need not be an Activity.
     */
    private Intent buildConfigIntent(@NotNull final String inputFilePath, @NotNull final String outputFilePath) {
        final Intent resultIntent = new Intent(ACTION_CONFIGURE);
        resultIntent.putExtra(EXTRA_INTENT_TYPE, INTENT_TYPE_SET);

        final Intent stepIntent = new Intent();
        stepIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

        stepIntent.setClassName(WIFI_CONFIG_PACKAGE,WIFI_CONFIG_ACTIVITY);
        stepIntent.setAction(CONFIG_SET_ACTION);
        stepIntent.setType(CONFIG_MIME_TYPE);
        stepIntent.putExtra(EXTRA_CONFIG_XML, inputFilePath);
        stepIntent.putExtra(EXTRA_RESULT_XML, outputFilePath);
        stepIntent.putExtra(EXTRA_RESULT_INTENT, resultIntent);
        return stepIntent;
    }

    /**
     * Resolves the full launch intent, so the app counts as installed only if an activity matches
     * its class name, action and MIME type under default-only matching.
     */
    private boolean isConfigAppInstalled(@NotNull final Intent stepIntent) {
        final ResolveInfo result = context.getPackageManager().resolveActivity(stepIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return result != null && result.activityInfo != null;
    }

    /**
     * Failures to open the asset, write the copy or install are logged, not thrown; the caller
     * finds out through its later resolution check. The APK is copied to the storage root path,
     * not the WiFiConfig subdirectory, and is opened to all users before the installation service
     * installs it into internal memory.
     */
    private void installWifiConfigApk() {
        logger.debug("[MotoWiFi802dManager][installWifiConfigAPK]");

        final AssetManager assetManager = context.getAssets();
        Optional<InputStream> asset = Optional.absent();

        try {
            asset = Optional.fromNullable(assetManager.open(WIFI_CONFIG_APK_NAME));
        } catch (final IOException e) {
            logger.errorf("[MotoWiFi802dManager][installWifiConfigAPK] - Can't find '%s'. %s", WIFI_CONFIG_APK_NAME, e.getMessage());
        }

        if (asset.isPresent()) {
            try {
                final String enterpriseDir = storagePaths.getRootPath();
                final File wifiApkFile = fileHelper.createFile(enterpriseDir, WIFI_CONFIG_APK_NAME);
                StreamUtils.copyStream(asset.get(), new FileOutputStream(wifiApkFile));

                fileHelper.grantPermissions(wifiApkFile, FilePermission.RWU_RWG_RWO);
                appInstallationService.installApplication(wifiApkFile.getPath(), StorageType.INTERNAL_MEMORY);
            } catch (final IOException e) {
                logger.errorf("[MotoWiFi802dManager][installWifiConfigAPK] - %s", e.getMessage());
            } catch (final ApplicationServiceException e) {
                logger.errorf("[MotoWiFi802dManager][installWifiConfigAPK] - Can't install '%s' application.", WIFI_CONFIG_PACKAGE);
            }
        }
    }


    /**
     * Runs for every package-installed message, not just the configuration app's. notify wakes at
     * most one thread waiting in installWiFiConfigApkIfNeeded and has no effect if none is
     * waiting.
     */
    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.BroadcastReceiver.PACKAGE_INSTALLED"))
    protected synchronized void onPackageInstalled() {
        logger.debug("[MotoWiFi802dManager][onPackageInstalled]");
        notify();
    }

    /**
     * Deletes the APK copy at the root path if present, then asks the installation service to
     * remove the package; a failed uninstall is only logged.
     */
    private void uninstallWifiConfigApk() {
        final String enterpriseDir = storagePaths.getRootPath();
        final File wifiApkFile = new File(enterpriseDir, WIFI_CONFIG_APK_NAME);

        if (wifiApkFile.exists()) {
            wifiApkFile.delete();
        }

        try {
            appInstallationService.uninstallApplication(WIFI_CONFIG_PACKAGE);
        } catch (final ApplicationServiceException e) {
            logger.errorf("[MotoWiFi802dManager][uninstallWifiConfigAPK] - Can't uninstall '%s' application.", WIFI_CONFIG_PACKAGE);
        }
    }
}

package net.quaritor.mobicontrol.ui.appcatalog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.google.common.base.Optional;

import java.io.IOException;

import net.quaritor.mobicontrol.appcatalog.AppCatalog2;
import net.quaritor.mobicontrol.appcatalog.AppCatalogItem;
import net.quaritor.mobicontrol.appcatalog.AppInstallState;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.notification.Notification2;
import net.quaritor.mobicontrol.notification.NotificationMessageManager;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.CatalogTaskState;
import net.quaritor.mobicontrol.ui.UiHelper;

import org.jetbrains.annotations.NotNull;

/**
 * Handler for app catalog messages.  Widgets, progress indicators, etc. are updated by handling these messages.
 */
class AppCatalogStateChangeListener implements MessageReceiver {

    /* package */
    static final String[] DESTINATIONS = new String[]{"net.quaritor.mobicontrol.appcatalog.UI_CHANGED",
            "net.quaritor.mobicontrol.appcatalog.INSTALL_CHANGED", "net.quaritor.mobicontrol.appcatalog.TASK_STATE_CHANGE",
            "net.quaritor.mobicontrol.appcatalog.APP_CATALOG_DOWNLOAD"};

    /**
     * Equals the platform value of ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE. That
     * constant only exists on API levels after Froyo, so the number is kept here.
     */
    private static final int AFTER_FROYO_SCREEN_ORIENTATION_REVERSE_LANDSCAPE = 8;
    private static final int AFTER_FROYO_SCREEN_ORIENTATION_REVERSE_PORTRAIT = 9;
    /**
     * Fixed high 16 bits of every install notification id. The top bit is set, so all generated
     * ids are negative ints.
     */
    private static final int INSTALLED_NOTIFY_BASE_ID = 0xbeef0000;

    /*
     * Reverse orientations are only used on platform versions after Froyo.
     */
    private static final int SCREEN_ORIENTATION_REVERSE_LANDSCAPE =
            Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? AFTER_FROYO_SCREEN_ORIENTATION_REVERSE_LANDSCAPE : 0;
    /**
     * On Froyo and earlier both reverse values fall back to the plain ones: 0 is landscape and 1
     * is portrait in ActivityInfo.
     */
    private static final int SCREEN_ORIENTATION_REVERSE_PORTRAIT =
            Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? AFTER_FROYO_SCREEN_ORIENTATION_REVERSE_PORTRAIT : 1;
    /**
     * Keeps the low 16 bits of length + hashCode. For appId "ab": hashCode 3105, plus length 2
     * gives 3107 (0x0C23), so the id is 0xBEEF0C23. Different apps can share an id.
     */
    private static final int INSTALLED_APP_ID_MASK = 0x0000ffff;

    private final CatalogProcessor catalogProcessor;

    /* package */ final UiUpdater uiUpdater;
    private final NotificationMessageManager notificationMessageManager;

    /* package */ final ApkProgressBarManager progressBarManager;

    private final Activity activity;
    private final LogDispatcher logger;
    private final ToastNotifier toastManager;

    private final AppCatalog2 appCatalogStorage;

    /**
     * Instantiates a new app catalog ui state change listener. This listener is responsible for updating the android ui
     * to indicate status of app installs in the catalog
     *
     * @param activity                   the activity which this class queues events on
     * @param uiUpdater                  the listener
     * @param notificationMessageManager shows notifications for installed apps
     * @param progressBarManager         used to show progress dialogs
     * @param catalogProcessor           used to perform download and install of selected apps
     * @param appCatalogStorage          the app catalog storage
     */
    AppCatalogStateChangeListener(final Activity activity,
                                  final LogDispatcher logger,
                                  final NotificationMessageManager notificationMessageManager,
                                  final CatalogProcessor catalogProcessor,
                                  final AppCatalog2 appCatalogStorage,
                                  final UiUpdater uiUpdater,
                                  final ApkProgressBarManager progressBarManager,
                                  final ToastNotifier toastManager) {
        this.activity = activity;
        this.logger = logger;
        this.notificationMessageManager = notificationMessageManager;
        this.uiUpdater = uiUpdater;
        this.catalogProcessor = catalogProcessor;
        this.appCatalogStorage = appCatalogStorage;
        this.progressBarManager = progressBarManager;
        this.toastManager = toastManager;
    }

    /**
     * The index checks are tied to the order of DESTINATIONS. Reordering the array reroutes
     * messages. Any other destination is silently ignored.
     */
    @Override
    public void receive(final Message2 message) throws MessageException {
        // Dispatches the message by its destination.
        if (message.isDestination(DESTINATIONS[0])) {
            handleUiChanged(message);
        } else if (message.isDestination(DESTINATIONS[1])) {
            handleInstallChanged(message);
        } else if (message.isDestination(DESTINATIONS[2])) {
            handleStateChange(message);
        } else if (message.isDestination(DESTINATIONS[3])) {
            handleDownload(message);
        }
    }

    /**
     * An unknown appId is only logged. The user gets no toast.
     */
    private void handleDownload(final Message2 message) {
        final String appId = message.getExtras().getString("appId");
        final Optional<AppCatalogItem> optionalItem = appCatalogStorage.getCache().findByAppId(appId);
        if (optionalItem.isPresent()) {
            installApp(optionalItem.get());
        } else {
            logger.debugf("[AppCatalogStateChangeListener][handleDownload] unable to download %s, it does not exist",
                    appId);
        }
    }

    private void handleStateChange(final Message2 message) {
        // This represents a change in one of the possible installation states.
        final Bundle bundle = message.getExtras();
        final String appId = bundle.getString("appId");
        final String fileName = bundle.getString("fileName");
        final String userMessage = bundle.getString("userMessage");
        final String title = bundle.getString("title");
        final CatalogTaskState state =
                CatalogTaskState.fromInt(bundle.getInt("catalogTaskState"));
        logger.infof("[AppCatalogStateChangedListener][handleStateChange] message[%s] for [%s]", state, fileName);
        // The whole bundle is passed on because DOWNLOAD_START and DOWNLOAD_PROGRESS read their
        // number from "value".
        doHandleTask(bundle, appId, fileName, userMessage, title, state);
    }

    private void handleInstallChanged(final Message2 message) {
        // This represents a change in the installed state of an app.
        final Bundle bundle = message.getExtras();
        final String appId = bundle.getString("appId");
        final boolean installed = bundle.getBoolean("isInstalled");
        notifyAppInstallStateChanged(appId, installed);
    }

    /**
     * Enum.valueOf throws on a missing or unrecognised state name. The message then fails instead
     * of being ignored.
     */
    private void handleUiChanged(final Message2 message) {
        doUiChange(message.getExtras().getString("appId"),
                AppInstallState.valueOf(message.getExtras().getString("state")));
    }

    private void doUiChange(final String appId, final AppInstallState state) {
        // The lookup runs on the UI thread at execution time. An app that has left the cache by
        // then is skipped without notice.
        UiHelper.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                final Optional<AppCatalogItem> appCatalogItemOptional = appCatalogStorage.getCache().findByAppId(appId);
                if (!appCatalogItemOptional.isPresent()) {
                    return;
                }
                final AppCatalogItem appCatalogItem = appCatalogItemOptional.get();
                appCatalogItem.setInstallState(state);
                uiUpdater.updateAppInView(appCatalogItem);
            }
        });
    }

    /**
     * This method is responsible for showing and closing the notification when an app is installed
     *
     * @param appId     The app being installed.
     * @param installed true if the app is installed successfully, false otherwise
     */
    private void notifyAppInstallStateChanged(final String appId, final boolean installed) {
        // The same id is computed for install and uninstall, so the cancel hits the notification
        // shown earlier.
        final int notificationId = getNotificationIdFromEntry(appId);
        if (installed) {
            final Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(appId);
            // Packages without a launcher entry get neither a notification nor a toast.
            if (launchIntent != null) {

                final Notification2 notification =
                        Notification2.builder().withTitle(getInstalledAppName(appId))
                                .withMessage(activity.getString(StringResourceIds.str_app_successfully_installed))
                                .withIntent(launchIntent)
                                .withId(notificationId).autoCancel().withDefaults().build();

                // Third argument is the ticker text: title, " - ", then the lowercased message.
                notificationMessageManager.showNotification(DrawableRes.app_cat_icon_def, notification,
                        notification.getTitle() + " - " + notification.getMessage().toLowerCase());

                showToast(activity.getString(StringResourceIds.str_app_shortcut_created, getInstalledAppName(appId)));
            }
        } else {
            //if app was uninstalled
            notificationMessageManager.cancelNotification(notificationId);
        }
    }

    /**
     * This method is responsible for converting a application entry into a corresponding 32-bit integer notification id
     *
     * @param appId The corresponding app to set the notification id against
     * @return The notification id
     */

    private int getNotificationIdFromEntry(final String appId) {
        /* We generate a corresponding ID for the given app, by combining the hashcode of its app id with its
         * string length: collisions in notification IDs happen whenever the generated hashcode and the length
         * of the string result in the same value
         */
        return INSTALLED_NOTIFY_BASE_ID | ((appId.length() + appId.hashCode()) & INSTALLED_APP_ID_MASK);
    }

    /*
    *   This method is responsible for determining the app name
    *
    *   @param packageName The package of the app
    *   @return The label of the app, or the package name if it cannot be determined
    * */
    private String getInstalledAppName(final String packageName) {
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            if (info != null) {
                return (String) activity.getPackageManager().getApplicationLabel(info.applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException exception) {
            // Falls through so the package name is shown instead of a label.
            logger.warningWithCause("Error determining app name, e=", exception);
        }
        return packageName;
    }

    /**
     * The result is false only for states this switch does not list. END counts as handled.
     */
    private boolean doHandleTask(final Bundle bundle,
                                 @NotNull final String appId,
                                 final String fileName,
                                 final String userMessage,
                                 final String title,
                                 final CatalogTaskState taskState) {
        logger.debugf("[AppCatalogStateChangeListener][doHandleTask] Task %s for %s", taskState, appId);

        switch (taskState) {
            // The orientation lock set here is lifted at DOWNLOAD_END, DOWNLOAD_CANCELED or DOWNLOAD_ERROR.
            case INIT:
                // Sets device to disable orientation change when downloading app
                lockOrientation(activity);
                progressBarManager.showSpinner(title, userMessage);
                break;
            case DOWNLOAD_START:
                doUiChange(appId, AppInstallState.DOWNLOADING);
                // For DOWNLOAD_START, "value" is the progress maximum. For DOWNLOAD_PROGRESS it is
                // the current position.
                final int max = bundle.getInt("value");
                progressBarManager.showDownloadProgress(max, title, userMessage);
                break;
            case DOWNLOAD_PROGRESS:
                doUiChange(appId, AppInstallState.DOWNLOADING);
                final int progress = bundle.getInt("value");
                progressBarManager.updateDownloadProgress(progress);
                break;
            // Dialogs close and rotation is freed before handleInstalling, which installs on the
            // calling thread and then sets INSTALLED or INSTALL_FAILED.
            case DOWNLOAD_END:
                closeDialogs();
                releaseOrientation(activity);
                doUiChange(appId, AppInstallState.INSTALLING);
                handleInstalling(appId, fileName);
                break;
            case INSTALLING:
                handleInstalling(appId, fileName);
                break;
            case INSTALLED:
                handleInstalled(appId);
                break;
            case INSTALL_FAILED:
                handleInstallFailed(appId);
                break;
            // Cancel and error share handling. The toast text is the userMessage carried in the
            // message.
            case DOWNLOAD_CANCELED:
            case DOWNLOAD_ERROR:
                doUiChange(appId, AppInstallState.DOWNLOAD_FAILED);
                closeDialogs();
                releaseOrientation(activity);
                showToast(userMessage);
                break;
            case END:
                break;
            default:
                return false;
        }
        return true;
    }

    private void closeDialogs() {
        // Progress dialogs are only touched on the UI thread.
        UiHelper.runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                progressBarManager.closeVisibleDialogs();
            }
        });
    }

    private void showToast(final String toastMessage) {
        toastManager.showShort(toastMessage);
    }

    private void lockOrientation(final Activity activity) {
        // -1 equals ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED. An undefined or square
        // configuration therefore leaves rotation free.
        int orientation = -1;

        //Get Display Properties
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        @SuppressLint("NewApi") int rotation = display.getRotation();

        //Get Device Configuration i.e. LANDSCAPE or PORTRAIT
        Configuration config = activity.getResources().getConfiguration();

        // Rotation alone cannot tell normal from reverse, because a device whose natural
        // orientation is landscape reports ROTATION_0 in landscape. Pairing rotation with the
        // configuration covers both kinds of device.
        switch (config.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_270)) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    orientation = SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if ((rotation == Surface.ROTATION_0) || (rotation == Surface.ROTATION_90)) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    orientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
        }
        logger.debugf("[%s][lockOrientation] set device orientation to : [%d]", this.getClass(), orientation);
        activity.setRequestedOrientation(orientation);
    }

    private void releaseOrientation(final Activity activity) {
        // UNSPECIFIED hands orientation back to the system and sensor.
        int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        logger.debugf("[%s][releaseOrientation] set device orientation to : [%d]", this.getClass(), orientation);
        activity.setRequestedOrientation(orientation);
    }

    private void handleInstalling(final String appId, final String fileName) {
        // Blocks until the install result is known. The result alone picks the final state.
        boolean success = catalogProcessor.installApplication(fileName);
        if (success) {
            handleInstalled(appId);
        } else {
            handleInstallFailed(appId);
        }
    }

    private void handleInstallFailed(final String appId) {
        logger.warningf("[AppCatalogStateChangeListener][handleInstallFailed] Install of %s failed", appId);
        doUiChange(appId, AppInstallState.INSTALL_FAILED);
        closeDialogs();
        showToast(activity.getResources().getString(StringResourceIds.InstallFailed));
    }

    private void handleInstalled(final String appId) {
        doUiChange(appId, AppInstallState.INSTALLED);
    }

    /**
     * Download or install failures are reported as a toast and not rethrown to the caller.
     */
    public void installApp(final AppCatalogItem item) {
        try {
            catalogProcessor.beginDownloadAndInstall(item);
        } catch (IOException e) {
            logger.errorWithCause("[AppCatalogFragment][installApp] Failed with I/O error", e);
            showToast(activity.getString(StringResourceIds.str_toast_download_failed));
        } catch (InterruptedException e) {
            showToast(activity.getString(StringResourceIds.str_toast_download_failed));
            logger.errorWithCause("[AppCat]Interrupted Exception", e);
        }
    }

    /**
     * Updates the view of an app catalog item whose state has changed.
     */
    interface UiUpdater {
        void updateAppInView(AppCatalogItem item);
    }
}

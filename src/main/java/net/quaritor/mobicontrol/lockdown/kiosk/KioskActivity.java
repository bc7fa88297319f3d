/*
 * Kiosk activity that shows lockdown content in a WebView and reacts to message-bus commands. Its
 * injected fields stay null until the application injector exists. onCreate either injects and
 * sets up at once, or shows a splash view and finishes setup on the UI thread once the injector
 * arrives. Because of that gap, the lifecycle and key handlers check injected or set-up fields for
 * null before using them. Settings for full screen, orientation and the notification panel are
 * applied on each resume. The back and menu keys are redirected to web history, a kiosk refresh,
 * and a popup menu.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.Button;

import com.google.inject.Inject;
import com.google.inject.Injector;

import java.util.List;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.bootstrap.InjectorCallback;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.lockdown.LockdownSettings;
import net.quaritor.mobicontrol.lockdown.LockdownTemplateService2;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.ui.widget.PopupMenu;

public class KioskActivity extends Activity {

    private static final String TAG = "soti";

    /**
     * Null until injection. onResume and onPause use it as the sign that injection has finished.
     */
    @Inject
    private LocalBroadcastManager localBroadcastManager;

    @Inject
    private MessageBus messageBus;
    /**
     * Shows pending actions. updateNotificationPanelUi sets its visibility, and a tap forwards to
     * PendingActionManager.
     */
    private View notificationView;

    @Inject
    private LockdownSettings lockdownSettings;

    @Inject
    private PendingActionManager pendingActionManager;

    private View splashView;

    private static final long FINISHED_IGNORE_INTERVAL = 800;

    /**
     * Null until setupKiosk runs. Key handling, state saving and onNewIntent all check it first.
     */
    KioskWebView kioskWebView;
    private WebView lockdownWebView;
    private PopupMenu popupMenu;
    /**
     * Managed-dialog id that onCreateDialog maps to HttpAuthDialog. onDestroy dismisses the dialog
     * with this same id.
     */
    private static final int DLG_AUTH = 2;

    /**
     * onCreateDialog builds the authentication dialog only while this field is non-null.
     */
    HttpAuthHandler authHandler;
    long lastPageFinished;

    @Inject
    private LauncherNavigator navigationListener;

    @Inject
    private LockdownTemplateService2 templateService;

    /**
     * Destinations the kiosk listener subscribes to in setupKiosk and unsubscribes from in
     * onDestroy. The same array drives both loops, so they stay matched. receiveInternal acts on
     * the wipe, lockdown finish, autolaunch apply_configuration and PENDING_ACTION messages.
     */
    private final String[] destinations = new String[]{
            "net.quaritor.mobicontrol.lockdown",
            "net.quaritor.mobicontrol.lockdown.autolaunch",
            "net.quaritor.mobicontrol.lockdown.menu.refresh",
            "net.quaritor.mobicontrol.agentWipe",
            "net.quaritor.mobicontrol.messagebus.PENDING_ACTION",
            "net.quaritor.mobicontrol.messagebus.PENDING_ACTION"
    };

    /**
     * One fixed instance is used for both registration and unregistration, so the bus sees the
     * same receiver object each time.
     */
    private final KioskMessageReceiver kioskActivityListener = new KioskMessageReceiver(this);

    /**
     * Re-applies the orientation setting when a local "change.lockdown.orientation" broadcast
     * arrives. It is registered only between onResume and onPause.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            setupOrientation();
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "[KioskActivity][onCreate] hasInjector: " + BaseApplication.hasInjector());
        setContentView(Layout.kiosk_userweb);

        WebView.enablePlatformNotifications();

        lockdownWebView = (WebView) findViewById(Id.webview);

        splashView = findViewById(Id.splash_background);
        notificationView = findViewById(Id.notification_area);

        // If the injector already exists, members are injected and the kiosk is set up
        // synchronously. Otherwise setup waits for the asynchronous callback.
        if (BaseApplication.hasInjector()) {
            BaseApplication.getInjector().injectMembers(this);
            setupKiosk(savedInstanceState);
        } else {
            setupKioskAsync(savedInstanceState);
        }
    }

    protected void setupKiosk(final Bundle savedInstanceState) {
        Log.d(TAG, "[KioskActivity][setupKiosk] - start");
        showWebView(lockdownWebView, splashView);
        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onNotificationClick();
            }
        });
        // Wraps the layout's WebView together with the navigator and a client that refers back to
        // this activity.
        kioskWebView = new KioskWebView(lockdownWebView, navigationListener, new KioskWebViewClient(this));

        for (final String destination : destinations) {
            messageBus.registerReceiver(destination, kioskActivityListener);
        }

        // Saved WebView state exists only when the activity is being recreated. A fresh start
        // skips the restore.
        if (savedInstanceState != null) {
            kioskWebView.restoreState(savedInstanceState);
        }

        initPopupMenu();
        // Requests the first kiosk load, flagged as an auto start.
        refreshKioskAndAutoStart();
        Log.d(TAG, "[KioskActivity][setupKiosk] - end");
    }

    private void setupKioskAsync(final Bundle savedInstanceState) {
        Log.d(TAG, "[KioskActivity][setupKioskAsync] - waiting on injector");
        showSplashView(lockdownWebView, splashView);
        // The callback injects members and then posts setup with runOnUiThread, because setup
        // changes views and those changes must happen on the UI thread.
        BaseApplication.getInjectorAsync(new InjectorCallback() {
            @Override
            public void onInjectorReady(final Injector injector) {
                Log.d(TAG, "[KioskActivity][setupKioskAsync] - got injector!");
                injector.injectMembers(KioskActivity.this);
                runOnUiThread(new SetupKioskTask(KioskActivity.this, savedInstanceState));
            }
        });

    }

    private void showSplashView(final View webView, final View splashBackground) {
        webView.setVisibility(View.GONE);
        splashBackground.setVisibility(View.VISIBLE);
    }

    private void showWebView(final View webView, final View splashBackground) {
        webView.setVisibility(View.VISIBLE);
        splashBackground.setVisibility(View.GONE);
    }

    /**
     * Each branch sets one flag and clears the opposite one, so the window never carries both
     * FULLSCREEN and FORCE_NOT_FULLSCREEN.
     */
    private void checkAndSetupFullScreen() {
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private boolean isFullScreen() {
        return lockdownSettings.isUseFullscreen();
    }

    private boolean isSystemBarHidden() {
        return lockdownSettings.isHideSystemBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        // When injection is still pending, the settings and the orientation receiver are skipped.
        // They are applied on a later onResume.
        if (localBroadcastManager != null) {
            checkAndSetupFullScreen();
            setupOrientation();
            updateNotificationPanelUi();
            localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("change.lockdown.orientation"));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters only under the same condition that onResume used to register, so the
        // receiver is never unregistered without having been registered.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(broadcastReceiver);
        }
    }

    final void updateNotificationPanelUi() {
        // In full screen, with the system bar hidden, or with the notification area enabled, the
        // panel is visible only while pending actions exist. In every other case it is hidden.
        if (isFullScreen() || isSystemBarHidden() || lockdownSettings.isNotificationAreaEnabled()) {
            notificationView.setVisibility(pendingActionManager.getAll().isEmpty() ? View.GONE : View.VISIBLE);
        } else if (!isFullScreen()) {
            notificationView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // messageBus is null if the activity is destroyed before injection, and then there is
        // nothing to unregister.
        if (messageBus != null) {
            for (final String destination : destinations) {
                messageBus.unregisterReceiver(destination, kioskActivityListener);
            }
        }

        try {
            // dismissDialog throws IllegalArgumentException when no dialog with this id was ever
            // shown. That exception is logged and ignored here.
            dismissDialog(DLG_AUTH);
        } catch (final IllegalArgumentException e) {
            Log.w(TAG, e.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (kioskWebView != null) {
            kioskWebView.saveState(outState);
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        Log.d(TAG, "[KioskActivity][onKeyDown]");
        boolean consumed = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Back first tries WebView history. When there is no page to go back to, or the
                // kiosk is not set up yet, it asks for a kiosk refresh instead of leaving the
                // activity.
                final boolean wentBack = kioskWebView != null && kioskWebView.goBack();
                Log.d(TAG, "[KioskActivity][onKeyDown] go back: " + wentBack);
                if (!wentBack) {
                    refreshKiosk();
                }
                break;
            }
            // Camera and search keys are consumed and do nothing.
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_SEARCH:
                break;
            default:
                consumed = super.onKeyDown(keyCode, event);
                break;
        }
        return consumed;
    }

    private void initPopupMenu() {
        // Adds "admin" and "refresh" items after whatever items the base PopupMenu creates.
        // Selecting admin starts the admin-mode attempt on the kiosk WebView, and selecting
        // refresh sends a kiosk refresh.
        popupMenu = new PopupMenu(this) {
            @Override
            protected void onMenuItemSelected(final View view) {
                super.onMenuItemSelected(view);
                if (view.getId() == Id.admin) {
                    KioskActivity.this.kioskWebView.attemptAdminMode();
                } else if (view.getId() == Id.refresh) {
                    refreshKiosk();
                }
            }

            @Override
            protected List<Button> onCreatePopupMenu() {
                final List<Button> list = super.onCreatePopupMenu();
                final Button admin = newItem();
                admin.setId(Id.admin);
                admin.setText(KioskActivity.this.getString(StringResourceIds.kiosk_menu_admin));

                final Button refresh = newItem();
                refresh.setId(Id.refresh);
                refresh.setText(KioskActivity.this.getString(StringResourceIds.kiosk_menu_refresh));

                list.add(admin);
                list.add(refresh);
                return list;
            }
        };
    }

    private void refreshKioskAndAutoStart() {
        final Bundle b = new Bundle();
        // "auto" is the same extra key that onNewIntent checks before it sends the autolaunch
        // resume message.
        b.putBoolean("auto", true);
        Log.w(TAG, "[KioskActivity][refreshKioskAndAutoStart] send message");
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.lockdown.menu.refresh", "", b));
    }

    final void refreshKiosk() {
        // Guards against key or menu events that arrive before injection has supplied the bus.
        if (messageBus == null) {
            // just in case
            Log.e(TAG, "[KioskActivity][refreshKiosk] cannot send message since kiosk is not setup yet");
        } else {
            Log.w(TAG, "[KioskActivity][refreshKiosk] send message");
            messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.lockdown.menu.refresh"));
        }
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        boolean consumed = true;
        final int action = event.getKeyCode(), type = event.getAction();

        // define custom behavior for menu button only
        if (action == KeyEvent.KEYCODE_MENU && type == KeyEvent.ACTION_UP) {
            if (popupMenu != null) {
                popupMenu.togglePopupMenu();
            }
        } else {
            consumed = super.dispatchKeyEvent(event);
        }
        return consumed;
    }

    final void setupOrientation() {
        // Comparisons ignore case. A value other than unspecified, landscape or portrait leaves
        // the current requested orientation unchanged.
        if (lockdownSettings != null) {
            final String orientationStr = lockdownSettings.getOrientation();
            if ("unspecified".equalsIgnoreCase(orientationStr)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (orientationStr.equalsIgnoreCase("unspecified")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else if (orientationStr.equalsIgnoreCase("landscape")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (orientationStr.equalsIgnoreCase("portrait")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // New intents are ignored until setupKiosk has created the kiosk WebView.
        if (kioskWebView != null) {
            final Bundle extra = intent.getExtras();
            // An intent without extras only triggers a refresh. An intent with extras shows the
            // current profile content and menu HTML from the template service.
            if (extra == null) {
                refreshKiosk();
            } else {
                final String content = templateService.getCurrentProfileContent();
                final String menu = templateService.getCurrentKioskMenuHtml();
                kioskWebView.showProfile(content, menu);

                // if called from autostart
                if (extra.getBoolean("auto")) {
                    messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.lockdown.autolaunch", "resume"));
                }
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id, final Bundle args) {
        Dialog dialog = null;
        // The args bundle must carry "host" and "realm"; they become the dialog title. Any other
        // id, or a null authHandler, falls back to the default handling.
        if (id == DLG_AUTH && authHandler != null) {
            dialog = new HttpAuthDialog(this, authHandler, args.getString("host"), args.getString("realm"));
        } else {
            dialog = super.onCreateDialog(id, args);
        }
        return dialog;
    }

    final void receiveInternal(final Message2 msgIn) throws MessageException {
        // A wipe, or a lockdown message with action "finish", closes the activity.
        if (msgIn.isDestination("net.quaritor.mobicontrol.agentWipe") ||
                (msgIn.isDestination("net.quaritor.mobicontrol.lockdown") && msgIn.isAction("finish"))) {
            finish();
        } else if (msgIn.isDestination("net.quaritor.mobicontrol.lockdown.autolaunch") && msgIn.isAction("apply_configuration")) {
            final Bundle args = msgIn.getExtras();
            // The URI to load comes from the "uri" extra of the apply_configuration message.
            final String uri = args.getString("uri");
            Log.d(TAG, String.format("[KioskActivity][receive] Applying for uri: %s", uri));
            kioskWebView.showKiosk(uri);
        } else if (msgIn.isDestination("net.quaritor.mobicontrol.messagebus.PENDING_ACTION")) {
            // The panel update changes a view, so it goes through runOnUiThread.
            runOnUiThread(updateNotificationPanel());
        }
    }

    private Runnable updateNotificationPanel() {
        return new Runnable() {
            @Override
            public void run() {
                updateNotificationPanelUi();
            }
        };
    }

    final void onNotificationClick() {
        pendingActionManager.launchPendingActivity();
    }

}

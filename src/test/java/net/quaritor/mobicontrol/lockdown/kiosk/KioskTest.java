/*
 * Tests the kiosk home screen and the links in its menu. `setUp` stores one menu item with a dial
 * link and writes a small `mcportal.htz` template into the agent's data path. `KioskActivity`
 * later fills that template and loads it into its web view. The tests build the activity with
 * Robolectric, follow the activities it starts, and check the HTML loaded, the back and menu keys,
 * the notification area and the HTTP sign-in dialog. A last test calls `LauncherNavigator`
 * directly for each link scheme.
 */
package net.quaritor.mobicontrol.lockdown.kiosk;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.record;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.google.common.io.Files;
import com.google.inject.Injector;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.lockdown.GenericLockdownPendingAction;
import net.quaritor.mobicontrol.lockdown.LockdownConstants;
import net.quaritor.mobicontrol.pendingaction.PendingActionManager;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.storage2.Environment2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * The kiosk home screen built from the mcportal.htz template and the Kiosk settings, and the
 * links of its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class KioskTest {
    private Application app;
    private Injector injector;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        injector = agent();
        set(injector, "Kiosk.MnuNum", "1");
        set(injector, "Kiosk.MnuName0", "Call desk");
        set(injector, "Kiosk.MnuLink0", "dial://5551234");
        final File template = new File(injector.getInstance(Environment2.class).getDataPath(), "mcportal.htz");
        // The data directory may not exist yet in a fresh test environment, and the write below
        // needs it.
        template.getParentFile().mkdirs();
        Files.asCharSink(template, StandardCharsets.UTF_8).write("<html><body><MCMENUFULL><p><Mcdisp0></p></body></html>");
        shadowOf(app).clearNextStartedActivities();
    }

    @Test
    public void kioskShowsTheMenuAndBackRefreshesIt() throws Exception {
        final ActivityController<KioskActivity> controller = Robolectric.buildActivity(KioskActivity.class).setup();
        // Setting up sends a menu refresh, which reopens the kiosk with the current profile.
        final Intent refresh = shadowOf(app).getNextStartedActivity();
        assertEquals(KioskActivity.class.getName(), refresh.getComponent().getClassName());
        controller.newIntent(refresh);

        final ShadowWebView webView = shadowOf((WebView) controller.get().findViewById(Id.webview));
        // The HTML is polled for, so the check also holds if it reaches the web view after
        // `newIntent` returns.
        assertTrue(await(() -> webView.getLastLoadDataWithBaseURL() != null
                && webView.getLastLoadDataWithBaseURL().data.contains("<a href=\"dial://5551234\">Call desk</a>")));
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("<p>Call desk</p>"));

        // Back does not leave the kiosk; it starts `KioskActivity` again to refresh the menu.
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(KioskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void kioskOffersPendingActionsTheMenuKeyAndSignIn() throws Exception {
        set(injector, "Kiosk.useFullscreen", "1");
        injector.getInstance(PendingActionManager.class).add(new GenericLockdownPendingAction(app));
        final KioskActivity kiosk = Robolectric.buildActivity(KioskActivity.class).setup().get();
        // Activities started by `setup` are dropped, so the check after the refresh click sees
        // only that click's start.
        shadowOf(app).clearNextStartedActivities();
        assertEquals(View.VISIBLE, kiosk.findViewById(Id.notification_area).getVisibility());

        // The menu key acts on `ACTION_UP`, and it opens a popup window that holds the admin and
        // refresh buttons.
        kiosk.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        final View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(app.getString(StringResourceIds.kiosk_menu_admin), ((Button) menu.findViewById(Id.admin)).getText().toString());
        menu.findViewById(Id.refresh).performClick();
        assertEquals(KioskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        final String[] credentials = new String[2];
        // The client is built over the kiosk with a handler that only records the credentials. The
        // sign-in dialog built next for id 2, with the same host and realm, delivers the typed
        // name and password to that handler, as the final assert shows.
        new KioskWebViewClient(kiosk).onReceivedHttpAuthRequest(null, new HttpAuthHandler() {
            @Override
            public void proceed(final String username, final String password) {
                credentials[0] = username;
                credentials[1] = password;
            }
        }, "intranet.example", "staff");
        final Bundle args = new Bundle();
        args.putString("host", "intranet.example");
        args.putString("realm", "staff");
        final Dialog signIn = kiosk.onCreateDialog(2, args);
        ((EditText) signIn.findViewById(Id.edit_http_auth_name)).setText("ann");
        ((EditText) signIn.findViewById(Id.edit_http_auth_password)).setText("secret");
        signIn.findViewById(Id.btn_http_auth_signin).performClick();
        assertEquals("ann secret", credentials[0] + " " + credentials[1]);
    }

    @Test
    public void menuLinksGoToTheirHandlers() throws Exception {
        // `navigate` returns true when it handles a link itself, and false for a link it leaves
        // alone or cannot serve.
        final LauncherNavigator navigator = injector.getInstance(LauncherNavigator.class);
        final List<Message2> refreshes = record(injector, LockdownConstants.MENU_REFRESH_ACTION);

        assertTrue(navigator.navigate("dial://5551234"));
        final Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());

        assertTrue(navigator.navigate("browser://example.com/page"));
        assertEquals("http://example.com/page", shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(navigator.navigate("intentaction://android.settings.WIFI_SETTINGS"));
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(app).getNextStartedActivity().getAction());

        // The refresh link starts no activity; it sends exactly one `MENU_REFRESH_ACTION` message.
        assertTrue(navigator.navigate("refresh://menu"));
        assertEquals(1, refreshes.size());

        // Web pages stay in the kiosk's own view; an unknown package is reported and not handled.
        assertFalse(navigator.navigate("http://example.com"));
        assertFalse(navigator.navigate("launch://com.example.missing"));
        // Idling the main looper lets the posted "package not found" toast show before its text is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(app.getString(StringResourceIds.str_package_not_found), ShadowToast.getTextOfLatestToast());
    }
}

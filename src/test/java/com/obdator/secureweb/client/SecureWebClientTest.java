/*
 * Binds AuthenticationClient to SecureWebStandInAuthenticationService through the shadow
 * application and checks that it authenticates and refreshes once. It then edits categories and
 * ignored URLs through SecureWebStandInProvider, registered under the provider authority.
 */
package com.obdator.secureweb.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.obdator.secureweb.SecureWebStandInAuthenticationService;
import com.obdator.secureweb.SecureWebStandInProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The client side of the web filter against the SecureWeb app's stand-ins. The client's license
 * gate (SecureWeb.get*) cannot be passed, so the lists are made directly, as SecureWeb does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecureWebClientTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Registering under this authority makes the SecureWebContract URIs queried below resolve
		// to this provider class.
		Robolectric.setupContentProvider(SecureWebStandInProvider.class, "com.obdator.secureweb.provider");
	}

	@Test
	public void authenticatedClientGetsRefreshAndBlocksCategoriesAndWhitelistsUrls() {
		// The intent matches on action and package, which must equal what doBindService sends.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent("com.obdator.secureweb.AUTHENTICATION_SERVICE").setPackage("com.obdator.secureweb"),
				new ComponentName("com.obdator.secureweb", "Authentication"), new SecureWebStandInAuthenticationService().onBind(null));
		// A one-element array, because the anonymous callback cannot assign to a local variable.
		final int[] refreshed = { 0 };
		AuthenticationClient client = new AuthenticationClient(app);
		client.setCallbacks(new CallbacksSecureWeb() {
			public void onRefresh() {
				refreshed[0]++;
			}

			public void serviceBindingFailed() {
			}
		});
		client.doBindService();
		// Idling the main looper delivers the connection, after which authentication and one
		// onRefresh have run.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(client.isAuthenticated());
		assertEquals(1, refreshed[0]);

		CategoryList categories = new CategoryList(app);
		assertEquals(83, categories.size());
		// update(27, true, 50) returns true, and the row with _id 27 then has blocked set to 1;
		// the third argument's effect is not checked.
		assertTrue(categories.update(27, true, 50));
		Cursor row = app.getContentResolver().query(SecureWebContract.getCATEGORIES_URI(), null, "_id=27", null, null);
		row.moveToFirst();
		assertEquals(1, row.getInt(row.getColumnIndexOrThrow("blocked")));

		IgnoredUrlList whitelist = new IgnoredUrlList(app);
		assertTrue(whitelist.insert("www.example.com", true));
		assertTrue(whitelist.insert("intranet.example.com", false));
		// After two inserts, delete(0) succeeds and leaves one of the two entries.
		assertTrue(whitelist.delete(0));
		assertEquals(1, whitelist.size());
	}
}

/*
 * Queries the engine's content provider through the application's ContentResolver for device
 * accounts, build details and installed apps, after adding accounts to the shadow AccountManager.
 * It also checks that ScanHistory drops a file's record once the file's bytes change. Each test
 * first resets engine state.
 */
package com.obdator.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProviderTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		EngineTestSupport.resetEngine();
		app = RuntimeEnvironment.getApplication();
	}

	private Cursor query(Uri uri, String... columns) {
		// An empty column list becomes a null projection, which asks for all columns. The cursor
		// must have a first row and is left on it, so callers read that row directly.
		Cursor cursor = app.getContentResolver().query(uri, columns.length == 0 ? null : columns, null, null, null);
		assertTrue(cursor.moveToFirst());
		return cursor;
	}

	@Test
	public void providerStoresAndListsDeviceAndAppRecords() {
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.com", "com.example.mail"));
		Cursor accounts = query(ProviderContract.DeviceInfo.Accounts.CONTENT_URI);
		// A count of one shows that the added account is the only one the provider reports.
		assertEquals(1, accounts.getCount());
		assertEquals("ann@example.com", accounts.getString(accounts.getColumnIndexOrThrow(ProviderContract.DeviceInfo.AccountsColumns.EMAIL)));

		Cursor build = query(ProviderContract.DeviceInfo.Build.CONTENT_URI);
		assertEquals(Build.MODEL, build.getString(build.getColumnIndexOrThrow(ProviderContract.DeviceInfo.BuildColumns.MODEL)));

		// Only the package name column is requested, so it is column 0.
		Cursor apps = query(ProviderContract.AppInfo.InstalledData.CONTENT_URI, ProviderContract.AppInfo.DataColumns.PACKAGENAME);
		boolean listed = false;
		// A do-while is used because query already moved to the first row; a plain while loop
		// would skip that row.
		do {
			listed |= app.getPackageName().equals(apps.getString(0));
		} while (apps.moveToNext());
		assertTrue(listed);
	}

	@Test
	public void accountWithoutMailAddressHasNoEmail() {
		// An account name without an at sign gives a null EMAIL column rather than a copy of the
		// name.
		shadowOf(AccountManager.get(app)).addAccount(new Account("ann", "com.example.chat"));
		Cursor accounts = query(ProviderContract.DeviceInfo.Accounts.CONTENT_URI);
		assertTrue(accounts.isNull(accounts.getColumnIndexOrThrow(ProviderContract.DeviceInfo.AccountsColumns.EMAIL)));
	}

	@Test
	public void scanHistoryDropsTheRecordOfAFileChangedAtItsEnd() throws Exception {
		File file = new File(app.getCacheDir(), "scanned.bin");
		byte[] bytes = new byte[300];
		Files.write(file.toPath(), bytes);
		// getEntry builds the record for the file as it is now, and storeEntry saves it.
		ScanHistory.storeEntry(app, ScanHistory.getEntry(app, file.getPath()));
		assertNotNull(ScanHistory.lookup(app, file.getPath()));

		// Only byte 250 of 300 changes, so the file length stays the same. The lookup still
		// misses, which shows the record detects content changes near the end of the file, not
		// only changes in size.
		bytes[250] = 1;
		Files.write(file.toPath(), bytes);
		assertNull(ScanHistory.lookup(app, file.getPath()));
	}
}

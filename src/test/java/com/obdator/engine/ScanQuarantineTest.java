package com.obdator.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanQuarantineTest {

	private Application app;
	private File card;
	private File apk;
	private final BlockingQueue<Object> events = new LinkedBlockingQueue<Object>();

	@Before
	public void setUp() throws Exception {
		EngineTestSupport.resetEngine();
		app = RuntimeEnvironment.getApplication();
		Quarantine.setQuarantinePath(new File(app.getCacheDir(), "quarantine").getPath());
		card = new File(Environment.getExternalStorageDirectory(), "card");
		apk = EngineTestSupport.archive(app, new File(card, "game.apk"), "com.example.game", "payload");
		EngineTestSupport.define(app, DefinitionType.Checksum, HashUtils.hashFile2MD5(apk.getPath()), DefinitionCategoryEnum.Trojan);
	}

	private Object next() throws InterruptedException {
		Object event = events.poll(20, TimeUnit.SECONDS);
		assertNotNull("timed out", event);
		return event;
	}

	private void quarantine(MalwareFoundItem... items) throws InterruptedException {
		Quarantine.startQuarantine(app, EngineTestSupport.callbacks(QuarantineDelegate.class, (m, a) -> {
			if (m.equals("quarantineComplete")) events.add(a[0]);
		}), Arrays.asList(items));
		assertEquals(0, next());
	}

	@Test
	public void mountedCardIsScannedAndItsMalwareQuarantined() throws Exception {
		ActiveProtection.setMasterSwitchEnabled(app, true);
		ActiveProtection.setFileSystemShieldEnabled(app, true);
		ActiveProtection.addListener(app, EngineTestSupport.callbacks(ActiveProtectionListener.class, (m, a) -> {
			if (m.equals("fileSystemShieldDetection")) events.add(a[0]);
		}));

		// the manifest routes the broadcast to EngineReceiver; Robolectric drops the filter's data
		// scheme when it registers manifest receivers, so the receiver is handed the intent here
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(card));
		assertEquals(EngineReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(mounted, 0).get(0).activityInfo.name);
		new EngineReceiver().onReceive(app, mounted);

		MalwareFoundItemFile[] found = (MalwareFoundItemFile[]) next();
		assertEquals(1, found.length);
		assertEquals(apk.getPath(), found[0].getFilePath());
		assertEquals(DefinitionCategoryEnum.Trojan, found[0].getDefMetadata(app).getCategory());

		quarantine(found);
		assertFalse(apk.exists());
		assertNull(MalwareFoundFileList.getByFilePath(app, apk.getPath()));
		Quarantine.refresh();
		assertEquals(1, Quarantine.size());
		assertEquals(apk.getPath(), Quarantine.get(0).getOriginalFilePath());
		assertEquals(Quarantine.SOURCE_TYPE_FILE, Quarantine.get(0).getSourceType());
	}

	@Test
	public void installedPackageMatchingAManifestDefinitionIsReported() throws Exception {
		EngineTestSupport.define(app, DefinitionType.Manifest, "android\\.permission\\.wake_lock", DefinitionCategoryEnum.Spyware);
		ActiveProtection.setMasterSwitchEnabled(app, true);
		ActiveProtection.setInstallShieldEnabled(app, true);
		ActiveProtection.addListener(app, EngineTestSupport.callbacks(ActiveProtectionListener.class, (m, a) -> {
			if (m.equals("installShieldDetection")) events.add(a[2]);
		}));

		new EngineReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));

		assertEquals(DefinitionCategoryEnum.Spyware, ((DefinitionMetadata) next()).getCategory());
		assertNotNull(MalwareFoundAppList.getByPackageName(app, app.getPackageName()));
	}

	@Test
	public void manualScanFindsStorageThreatAndReportsCompletion() throws Exception {
		ScanNotifier.addListener(EngineTestSupport.callbacks(ScannerListener.class, (m, a) -> {
			if (m.equals("scanComplete")) events.add(a[0]);
		}));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ScanManager.start(app, null).run();

		assertEquals(1, next());
		assertFalse(ScanManager.isRunning());
		assertNotNull(MalwareFoundFileList.getByFilePath(app, apk.getPath()));
		assertTrue(AppPreferencesEngine.getLongPreference(app, "last_scan") > 0);
	}

	@Test
	public void restoreBringsTheFileBackAndLaterScansIgnoreIt() throws Exception {
		byte[] content = Files.readAllBytes(apk.toPath());
		quarantine(new MalwareFoundItemFile(app, apk.getPath(), new DefinitionMetadata("Trojan.Test", DefinitionCategoryEnum.Trojan, 1)));
		Quarantine.refresh();

		Quarantine.startRestore(app, EngineTestSupport.callbacks(RestoreDelegate.class, (m, a) -> {
			if (m.equals("restoreComplete")) events.add(a[0]);
		}), Collections.singletonList(Quarantine.get(0)));
		assertEquals(0, next());

		assertArrayEquals(content, Files.readAllBytes(apk.toPath()));
		Quarantine.refresh();
		assertEquals(0, Quarantine.size());
		assertNull(ScanEngine.scanFile(app, ScanEngine.ScanMode.SYNC_FSS, apk.getPath(), null));
	}

	@Test
	public void threatOutranksUnwantedAppAndDottedNamesMatchSuffixes() throws Exception {
		EngineTestSupport.define(app, DefinitionType.PackageName, ".game", DefinitionCategoryEnum.PUA,
				DefinitionType.Checksum, HashUtils.hashFile2MD5(apk.getPath()), DefinitionCategoryEnum.Trojan);
		File other = EngineTestSupport.archive(app, new File(card, "other.apk"), "org.example.game", "other payload");

		assertEquals(DefinitionCategoryEnum.Trojan, ScanEngine.scanFile(app, ScanEngine.ScanMode.SYNC_FSS, apk.getPath(), null).getCategory());
		assertEquals(DefinitionCategoryEnum.PUA, ScanEngine.scanFile(app, ScanEngine.ScanMode.SYNC_FSS, other.getPath(), null).getCategory());
		assertEquals(2, MalwareFoundFileList.size(app));
	}

	@Test
	public void fileWhitelistedWithAnotherHashIsStillReported() throws Exception {
		MalwareIgnoreList.addFile(app, apk.getPath(), "00000000000000000000000000000000");
		assertNotNull(ScanEngine.scanFile(app, ScanEngine.ScanMode.SYNC_FSS, apk.getPath(), null));

		MalwareIgnoreList.clear(app);
		MalwareIgnoreList.addFile(app, apk.getPath(), HashUtils.hashFile2MD5(apk.getPath()).toUpperCase());
		assertNull(ScanEngine.scanFile(app, ScanEngine.ScanMode.SYNC_FSS, apk.getPath(), null));
	}

	@Test
	public void withoutRestoreOptionQuarantineDeletesInsteadOfKeeping() throws Exception {
		assertTrue(EngineLicenseManager.isInitOptionSet(app, InitOptionsEnum.OPTION_QRESTORE));
		AppPreferencesEngine.removePreference(app, "PREF_INIT_OPTION_QRESTORE");

		quarantine(new MalwareFoundItemFile(app, apk.getPath(), new DefinitionMetadata("Trojan.Test", DefinitionCategoryEnum.Trojan, 1)));
		assertFalse(apk.exists());
		Quarantine.refresh();
		assertEquals(0, Quarantine.size());
	}
}

package com.obdator.engine;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActiveProtectionServiceTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		EngineTestSupport.resetEngine();
		app = RuntimeEnvironment.getApplication();
		ActiveProtection.setMasterSwitchEnabled(app, true);
	}

	/** The last start of the protection service; other services the app starts are skipped. */
	private Intent nextStartedService() {
		ShadowApplication shadow = shadowOf(app);
		Intent last = null;
		for (Intent i = shadow.getNextStartedService(); i != null; i = shadow.getNextStartedService()) {
			if (i.getComponent() != null && ActiveProtectionService.class.getName().equals(i.getComponent().getClassName())) {
				last = i;
			}
		}
		return last;
	}

	@Test
	public void serviceDestroyedWithoutShutdownComesBackButNotAfterShutdown() {
		Robolectric.buildService(ActiveProtectionService.class).create().startCommand(0, 1).destroy();
		assertNotNull(nextStartedService());

		ServiceController<ActiveProtectionService> service = Robolectric.buildService(ActiveProtectionService.class).create().startCommand(0, 2);
		ActiveProtection.stopActiveProtection(app);
		service.destroy();
		assertNull(nextStartedService());
	}

	@Test
	public void bootStartsProtectionOnlyWhenMasterSwitchIsOn() {
		new EngineReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNotNull(nextStartedService());

		ActiveProtection.setMasterSwitchEnabled(app, false);
		new EngineReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(nextStartedService());
	}
}

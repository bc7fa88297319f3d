package com.obdator.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

	private Intent nextStartedService() {
		ShadowApplication shadow = shadowOf(app);
		Intent last = null;
		for (Intent i = shadow.getNextStartedService(); i != null; i = shadow.getNextStartedService()) {
			last = i;
		}
		return last;
	}

	@Test
	public void serviceDestroyedWithoutShutdownComesBackButNotAfterShutdown() {
		Robolectric.buildService(ActiveProtectionService.class).create().startCommand(0, 1).destroy();
		assertEquals(ActiveProtectionService.class.getName(), nextStartedService().getComponent().getClassName());

		ServiceController<ActiveProtectionService> service = Robolectric.buildService(ActiveProtectionService.class).create().startCommand(0, 2);
		ActiveProtection.stopActiveProtection(app);
		service.destroy();
		assertNull(nextStartedService());
	}

	@Test
	public void bootStartsProtectionOnlyWhenMasterSwitchIsOn() {
		new EngineReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertTrue(nextStartedService() != null);

		ActiveProtection.setMasterSwitchEnabled(app, false);
		new EngineReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(nextStartedService());
	}
}

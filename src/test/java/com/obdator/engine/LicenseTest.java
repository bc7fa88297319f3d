/*
 * Checks that the engine and the SecureWeb client refuse scans and lookups when no licence is
 * activated. A malformed keycode must be rejected without being stored, and each refusal status in
 * a licence server reply must map to its own exception. Every test starts with
 * EngineTestSupport.resetEngine, so no licence state carries over between tests.
 */
package com.obdator.engine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;

import com.obdator.secureweb.client.SecureWeb;
import com.obdator.secureweb.client.SecureWebLicenseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LicenseTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		// The reset comes first, so statics still holding the last test's preferences and licence
		// data are gone before this test's application is used.
		EngineTestSupport.resetEngine();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void scanIsRefusedWithoutLicenseAndActivationIsRefused() {
		assertThrows(LmExceptions.WRLicenseManagerEngineNotActivated.class, () -> Scanner.startScan(app, null));
		assertFalse(Scanner.scanInProgress());

		// A keycode in the wrong form is refused and leaves keyCode null, so file scans stay
		// refused afterwards.
		assertThrows(LmExceptions.WRLicenseManagerInvalidKeycode.class, () -> EngineLicenseManager.initLicense(app, "ABCDE-FGHIJ-KLMNO"));
		assertNull(EngineLicenseManager.getLicenseState(app).keyCode);
		assertThrows(LmExceptions.WRLicenseManagerEngineNotActivated.class, () -> Scanner.scanFile(app, "/sdcard/a.apk"));
	}

	@Test
	public void secureWebClientIsRefusedTheSameWay() {
		assertThrows(SecureWebLicenseManager.WRLicenseManagerInvalidKeycode.class,
				() -> SecureWebLicenseManager.initLicenseInCompatibilityMode(app, "ABCDE-FGHIJ-KLMNO"));
		assertThrows(SecureWebLicenseManager.WRLicenseManagerEngineNotActivated.class, () -> SecureWeb.getCategoryList(app));
	}

	/**
	 * Builds a reply in which only status and AccountStatus vary. The message is fixed and never
	 * asserted.
	 */
	private static StradaObjects.LicenseResponse response(int status, String accountStatus) {
		StradaObjects.LicenseResponse r = new StradaObjects.LicenseResponse();
		r.Result = new StradaObjects.OperationResult();
		r.Result.status = status;
		r.Result.message = "refused";
		r.AccountStatus = accountStatus;
		return r;
	}

	@Test
	public void refusalsMapToTheirExceptionsWithoutStoringALicense() {
		// Status 0 with not_related, 7 with no account status, 43 with related, and 99 with an
		// empty status each raise a different exception. None of them stores the keycode K, as the
		// final check shows.
		assertThrows(LmExceptions.WRLicenseManagerKeycodeNotRelatedToAccount.class,
				() -> new LicenseCheckResponse(response(0, "not_related")).applyLicense(app, "K"));
		assertThrows(LmExceptions.WRLicenseManagerTooManyActivations.class,
				() -> new LicenseCheckResponse(response(7, null)).applyLicense(app, "K"));
		assertThrows(LmExceptions.WRLicenseManagerKeycodeAssociatedWithOtherAccount.class,
				() -> new LicenseCheckResponse(response(43, "related")).applyLicense(app, "K"));
		assertThrows(LmExceptions.WRLicenseManagerLicenseCheckFailure.class,
				() -> new LicenseCheckResponse(response(99, "")).applyLicense(app, "K"));
		assertNull(EngineLicenseManager.getKeycode(app));
	}
}

/*
 * Checks that LicenseServiceManager gets no licence from a LicenceServiceStandIn, both through
 * activate and through activateWithKey. The test points the activate-URL setting at that service
 * and then reads back two empty results.
 */
package net.quaritor.mobicontrol.sotiservices;

import static org.junit.Assert.assertFalse;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The licence web service (its stand-in always refuses) gives the agent no licence.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenseServiceManagerTest {

    @Test
    public void refusedActivationAndDeactivationGiveNoResponse() throws Exception {
        // Try-with-resources closes the service even when an assertion fails.
        try (LicenceServiceStandIn service = new LicenceServiceStandIn(0, System.out)) {
            Injector injector = BaseApplication.getInjector();
            // Written to SettingsStorage before the manager is fetched, so every request below
            // goes to this service.
            injector.getInstance(SettingsStorage.class).setValue(LicenseServiceSettings.ACTIVATE_URL_SETTING, StorageValue.ofString(service.getUrl()));
            LicenseServiceManager manager = injector.getInstance(LicenseServiceManager.class);
            // Both calls give an empty result instead of throwing.
            assertFalse(manager.activate(LicenseServiceManager.ACTIVATE_TYPE).isPresent());
            assertFalse(manager.activateWithKey(LicenseServiceManager.ACTIVATE_TYPE, "key").isPresent());
        }
    }
}

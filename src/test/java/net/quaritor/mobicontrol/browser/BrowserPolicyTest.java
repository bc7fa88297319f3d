/*
 * Checks on a SAMSUNG_MDM5 agent that the apply Browser command copies two stored Browser settings
 * into the injector's BrowserPolicy, and that its wipe form turns cookies back on and empties the
 * proxy.
 */
package net.quaritor.mobicontrol.browser;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.enterprise.BrowserPolicy;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * "apply Browser" writes the stored Browser settings into Samsung's BrowserPolicy; "wipe" puts
 * the defaults back.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserPolicyTest {

    @Test
    public void applyBrowserSetsTheBrowserPolicyAndWipeResetsIt() throws Exception {
        final Injector injector = startFor(DeviceModel.SAMSUNG_MDM5);
        // The policy comes from the same injector the command runs in, so its getters show what
        // the apply step wrote.
        final BrowserPolicy policy = injector.getInstance(BrowserPolicy.class);
        set(injector, "Browser.Cookies", "0");
        set(injector, "Browser.HttpProxy", "proxy.example:8080");

        assertEquals(CommandStatus.OK, run(injector, "apply Browser"));
        // The policy is polled through await rather than read once, so the check still passes if
        // the write lands after run returns. The stored Cookies value of 0 must read back as
        // cookies off.
        assertTrue(await(() -> !policy.getCookiesSetting() && "proxy.example:8080".equals(policy.getHttpProxy())));

        assertEquals(CommandStatus.OK, run(injector, "apply Browser wipe"));
        // Wipe must bring back both defaults in one step: cookies on, and an empty proxy string
        // rather than the earlier host.
        assertTrue(await(() -> policy.getCookiesSetting() && policy.getHttpProxy().isEmpty()));
    }
}

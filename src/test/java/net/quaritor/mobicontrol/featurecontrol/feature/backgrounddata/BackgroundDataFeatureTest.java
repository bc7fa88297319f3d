/*
 * Sets the server's DisableBackgroundData value in the agent's settings, runs the feature control
 * apply and then its wipe, and checks the commands that reach the Motorola settings service. The
 * command list is shared with the service added before the agent starts, so the assertions read
 * what the feature sent, in order.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.backgrounddata;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.addMotorolaSettingsService;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.inject.Injector;
import com.zalvidor.emdk.proxyframework.IUsbModeChangeService;

import java.util.List;

import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * "apply featurecontrol" on a Motorola MX device turns background data off through the device's
 * settings service when the server disables it, and the rollback turns it on again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceTestSupport.ShadowImplicitBind.class)
public class BackgroundDataFeatureTest {

    @Test
    public void disableBackgroundDataTurnsItOffAndWipeTurnsItOn() throws Exception {
        // The returned list fills as the settings service receives commands and stays live for the
        // awaits below.
        final List<String> settings = addMotorolaSettingsService();
        // A device without the USB mode service, which the MX USB features bind on rollback.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(IUsbModeChangeService.class.getName());
        // The agent starts only after both services are arranged, so its injector sees the
        // settings service and the unbindable USB one.
        final Injector injector = startFor(DeviceModel.MOTOROLA_MX321);
        // Written before the apply because the apply reads this value to decide whether to turn
        // background data off.
        injector.getInstance(SettingsStorage.class).setValue(StorageKey.create("DeviceFeature", "DisableBackgroundData"), StorageValue.ofBoolean(true));

        // setBackgroundDataSetting(false), then (true)
        assertEquals(CommandStatus.OK, run(injector, "apply featurecontrol"));
        // Checked with contains rather than at a fixed position, since other commands may come
        // before it in the list.
        assertTrue(await(() -> settings.contains("21 0")));
        assertEquals(CommandStatus.OK, run(injector, "apply featurecontrol wipe"));
        // The wipe only appends, so "21 0" is still in the list; checking the last entry proves
        // the later write turned the setting back.
        assertTrue(await(() -> settings.get(settings.size() - 1).equals("21 1")));
    }
}

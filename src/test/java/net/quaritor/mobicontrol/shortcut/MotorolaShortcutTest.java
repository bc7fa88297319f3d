/*
 * Checks that the bindshortcut script command reaches the device's ISettingsService binder, both
 * when it binds a key to an intent and when it clears the key. The test registers a Binder under
 * that interface name before it starts the agent for the device model, so that the agent finds the
 * service. Each transaction is decoded and recorded as text, and the test polls the recorded text
 * for the expected calls.
 */
package net.quaritor.mobicontrol.shortcut;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.addDeviceService;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.startFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.Parcel;

import com.google.inject.Injector;
import com.zalvidor.emdk.proxyframework.ISettingsService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.quaritor.mobicontrol.device.DeviceTestSupport;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.script.CommandStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * "bindshortcut key [intent]" on a Motorola device binds or clears a key shortcut in the device's
 * settings service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceTestSupport.ShadowImplicitBind.class)
public class MotorolaShortcutTest {

    @Test
    public void bindshortcutBindsAndClearsAKeyInTheSettingsService() throws Exception {
        // A copy-on-write list, because the binder records calls on the agent's side while the
        // test thread polls the list through await.
        final List<String> calls = new CopyOnWriteArrayList<String>();
        // The device's settings service: it records each shortcut call with its key and action.
        final Binder device = new Binder() {
            @Override
            protected boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) {
                // Rejects a parcel that does not begin with the ISettingsService interface token.
                data.enforceInterface(ISettingsService.class.getName());
                final char key = (char) data.readInt();
                // The key comes as an int. It is followed, when there is one, by a non-null marker
                // and a parcelled Intent. For example, a bind gives "a android.intent.action.VIEW"
                // and a clear with no intent gives "a".
                calls.add(key + (data.dataAvail() > 0 && data.readInt() != 0 ? " " + Intent.CREATOR.createFromParcel(data).getAction() : ""));
                // Written so that the caller's readException finds a clean reply.
                reply.writeNoException();
                return true;
            }
        };
        // This must come before startFor, so the service is already registered when the agent
        // starts for the device model.
        addDeviceService(ISettingsService.class.getName(), device);
        final Injector injector = startFor(DeviceModel.MOTOROLA_MX321);

        // A command without a key is refused with FAILED.
        assertEquals(CommandStatus.FAILED, run(injector, "bindshortcut"));
        // The quoted argument is an Intent in the Android "#Intent;...;end" URI form. Its action
        // is what the binder records.
        assertEquals(CommandStatus.OK, run(injector, "bindshortcut a \"#Intent;action=android.intent.action.VIEW;end\""));
        assertTrue(await(() -> calls.contains("a android.intent.action.VIEW")));
        assertEquals(CommandStatus.OK, run(injector, "bindshortcut a"));
        assertTrue(await(() -> calls.contains("a")));
    }
}

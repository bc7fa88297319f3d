/*
 * Follows push registration through GcmHelper and GcmIntentService. The outcome of each step is
 * kept in settings under FULL_MSG_SERVICE_NAME, which holds either an integer status code or the
 * registration id string. The test first sees the code for a missing push framework, then installs
 * the framework's package, sends post-startup again and checks the register request. Finally it
 * feeds the service registration answers and a pushed script.
 */
package net.quaritor.mobicontrol.gcm;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push: the registration after startup, the push framework's answers and a pushed script.
 */
@RunWith(RobolectricTestRunner.class)
public class GcmTest {

    @Test
    public void deviceRegistersAfterStartupAndRunsThePushedScript() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final Injector agent = agent();
        final SettingsStorage settings = agent.getInstance(SettingsStorage.class);
        // The start found no push framework on the device.
        assertTrue(await(() -> settings.getValue(GcmHelper.FULL_MSG_SERVICE_NAME).getInteger().or(0) == GcmIntentService.CODE_PHONE_NOT_SUPPORTED));

        final PackageInfo framework = new PackageInfo();
        framework.packageName = "com.google.android.gsf";
        framework.applicationInfo = new ApplicationInfo();
        framework.applicationInfo.packageName = framework.packageName;
        // Installing the framework package makes the next post-startup attempt send a registration
        // request.
        shadowOf(app.getPackageManager()).installPackage(framework);
        agent.getInstance(GcmHelper.class).receive(Message2.create("net.quaritor.mobicontrol.lifecycle.post_startup"));
        Intent started = shadowOf(app).getNextStartedService();
        // Other services may be started too, so started services are drained until the REGISTER
        // request is found.
        while (started != null && !"com.google.android.c2dm.intent.REGISTER".equals(started.getAction())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertEquals("com.google.android.gsf", started.getPackage());
        // Until the framework answers, the stored code is CODE_SERVICE_NOT_AVAILABLE.
        assertEquals(GcmIntentService.CODE_SERVICE_NOT_AVAILABLE, (int) settings.getValue(GcmHelper.FULL_MSG_SERVICE_NAME).getInteger().get());

        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "reg-1"));
        // A registration id replaces the code with the id string.
        assertTrue(await(() -> "reg-1".equals(settings.getValue(GcmHelper.FULL_MSG_SERVICE_NAME).getString().orNull())));
        push(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "ACCOUNT_MISSING"));
        // An error reply stores a code again, here the one for ACCOUNT_MISSING.
        assertTrue(await(() -> settings.getValue(GcmHelper.FULL_MSG_SERVICE_NAME).getInteger().or(0) == GcmIntentService.CODE_ACCOUNT_MISSING));

        push(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("script", "writeprivateprofstring Push A 1|writeprivateprofstring Push B 2"));
        assertTrue(await(() -> settings.getValue(StorageKey.create("Push", "B")).getString().isPresent()));
        assertEquals("1", settings.getValue(StorageKey.create("Push", "A")).getString().get());
    }

    private static void push(final Intent intent) {
        // Each push creates a new service instance and delivers the intent through startCommand,
        // with flags 0 and start id 1.
        Robolectric.buildService(GcmIntentService.class, intent).create().startCommand(0, 1);
    }
}

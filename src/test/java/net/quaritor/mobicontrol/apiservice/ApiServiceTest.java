/*
 * A single test installs a caller package whose only signature is CALLER, maps the test's own uid
 * to it, and binds DefaultApiService through its stub. Each executeScript call is thus checked
 * against that package's certificate, and the result shows in a setting the script writes. The
 * apply commands then switch the service component off and on. Finally the certificate command
 * runs for a present and an absent package.
 */
package net.quaritor.mobicontrol.apiservice;

import static net.quaritor.mobicontrol.device.DeviceTestSupport.agent;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.run;
import static net.quaritor.mobicontrol.device.DeviceTestSupport.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Process;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.script.CommandStatus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.HexCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The external API: a caller whose certificate is allowed (ApiService/AllowedCertificate&lt;i&gt;) runs
 * scripts through DefaultApiService, others are refused; "apply apiservice [wipe]" switches the
 * service, "identify_package_certificate" logs a package's signatures.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiServiceTest {
    /**
     * These are the caller's certificate bytes; the allow entry set later is their hex encoding
     * through HexCodec.
     */
    private static final Signature CALLER = new Signature(new byte[]{1, 2, 3, 4});

    @Test
    public void allowedCallersRunScriptsAndOthersAreRefused() throws Exception {
        final Injector injector = agent();
        final Application application = RuntimeEnvironment.getApplication();
        final PackageInfo caller = new PackageInfo();
        caller.packageName = "com.example.caller";
        caller.signatures = new Signature[]{CALLER};
        shadowOf(application.getPackageManager()).installPackage(caller);
        // Tying the package to Process.myUid means a lookup of the calling uid's packages yields
        // com.example.caller.
        shadowOf(application.getPackageManager()).setPackagesForUid(Process.myUid(), "com.example.caller");
        final IApiService api = ApiServiceStub.asInterface(Robolectric.buildService(DefaultApiService.class).create().get().onBind(new Intent()));
        final SettingsStorage settings = injector.getInstance(SettingsStorage.class);

        // No certificate is allowed yet, so the script is refused and the key stays unset: the
        // read gives an absent value, not "refused".
        api.executeScript("writeprivateprofstring Api Ran refused");
        assertNull(settings.getValue(StorageKey.create("Api", "Ran")).getString().orNull());
        set(injector, "ApiService.AllowedCertificate0", HexCodec.toHex(CALLER.toByteArray()));
        api.executeScript("writeprivateprofstring Api Ran allowed");
        assertEquals("allowed", settings.getValue(StorageKey.create("Api", "Ran")).getString().orNull());

        final ComponentName component = new ComponentName(application, DefaultApiService.class);
        // "wipe" disables the service component and the plain form enables it again; each state is
        // read back from the package manager.
        assertEquals(CommandStatus.OK, run(injector, "apply apiservice wipe"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, application.getPackageManager().getComponentEnabledSetting(component));
        assertEquals(CommandStatus.OK, run(injector, "apply apiservice"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, application.getPackageManager().getComponentEnabledSetting(component));

        assertEquals(CommandStatus.OK, run(injector, "identify_package_certificate com.example.caller"));
        // A package that is not installed makes the command fail.
        assertEquals(CommandStatus.FAILED, run(injector, "identify_package_certificate com.example.absent"));
    }
}

/*
 * Exercises three scanner managers from the application's injector against Robolectric shadows of
 * the device services. The default manager is driven by a system feature and broadcasts. The
 * Honeywell manager reads either through the bound Elrono data collection service or through its
 * decode manager, and the Motorola manager works through DataWedge. Scan results reach the shared
 * listener, which appends them to results. Much of the work is posted to the main looper, so the
 * tests idle it before checking. The Honeywell cases call bindService before startHoneywell, so
 * the service is registered before onPreStartup binds it.
 */
package net.quaritor.mobicontrol.hardware.scanner;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.elrono.aidc.AidcManager;
import com.elrono.datacollectionservice.DataCollectionService;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCode128;
import com.google.inject.Injector;
import com.zalvidor.emdk.datawedge.DataWedge;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.hardware.HardwareInfoCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScannerManagersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the listener in the order that results arrive.
     */
    private final List<String> results = new ArrayList<String>();
    private final ScanResultListener listener = new ScanResultListener() {
        @Override
        public void onScanResult(String result) {
            results.add(result);
        }
    };
    private Injector injector;

    @Before
    public void setUp() {
        // The managers come from the application's injector rather than from a newly started
        // agent.
        injector = BaseApplication.getInjector();
    }

    @Test
    public void defaultScannerIsSwitchedByBroadcastWhenTheDeviceHasOne() {
        HardwareInfoCache hardware = injector.getInstance(HardwareInfoCache.class);
        // Without the system feature no scanner is found, and resume broadcasts nothing.
        assertFalse(hardware.isScannerAvailable());
        hardware.resume();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        shadowOf(app.getPackageManager()).setSystemFeature("sdgsystems.hardware.2dscanner", true);
        ((DefaultScannerManager) injector.getInstance(ScannerManager.class)).onPreStartup();
        assertTrue(hardware.isScannerAvailable());
        hardware.resume();
        hardware.pause();
        // Since nothing was broadcast before, resume's ENABLE is at index 0 and pause's DISABLE is
        // at index 1.
        assertEquals("com.sdgsystems.android.sdgservice.ENABLE_BARCODE_SCANNER", shadowOf(app).getBroadcastIntents().get(0).getAction());
        assertEquals("com.sdgsystems.android.sdgservice.DISABLE_BARCODE_SCANNER", shadowOf(app).getBroadcastIntents().get(1).getAction());
    }

    @Test
    public void honeywellReadsThroughTheElronoServiceOnEa30() {
        DataCollectionService service = bindService();
        HoneywellScannerManager manager = startHoneywell();
        // With the service's default software version, the manager takes the Elrono path.
        assertTrue(manager.elrono);
        manager.scan(listener);
        // scan on the service returns true and passes the barcode text unchanged to the listener.
        assertTrue(service.scan(";!1|1|1|e30=", "QR Code"));
        assertEquals(";!1|1|1|e30=", results.get(0));
        manager.stop();
        AidcManager.disconnectService();
    }

    @Test
    public void honeywellReadsThroughItsDecodeManagerOtherwise() {
        // The HON 7800 software version makes the manager use its decode manager instead of the
        // service.
        bindService().setSoftwareVersion("HON 7800");
        HoneywellScannerManager manager = startHoneywell();
        assertFalse(manager.elrono);
        assertTrue(manager.isAvailable());
        // No read is accepted before scan is called.
        assertFalse(manager.decodeManagers.get().read(SymbologyConfigCode128.class, "before scan"));
        manager.scan(listener);
        // The decoder's ready message has the agent configure Code 128 with a minimum length of 4.
        shadowOf(Looper.getMainLooper()).idle();
        // "123" has 3 characters, below the minimum of 4, so it is refused; "1234567" has 7 and is
        // accepted.
        assertFalse(manager.decodeManagers.get().read(SymbologyConfigCode128.class, "123"));
        assertTrue(manager.decodeManagers.get().read(SymbologyConfigCode128.class, "1234567"));
        // Accepted reads reach the listener through the main looper, so the looper is idled again
        // before results is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1234567", results.get(0));
    }

    @Test
    public void motorolaScannerIsAvailableWhenDataWedgeListsTheCameraScannerAlone() {
        MotorolaScannerManager manager = injector.getInstance(MotorolaScannerManager.class);
        // A DataWedge receiver that lists only the camera scanner.
        DataWedge dataWedge = new DataWedge("Camera scanner").register(app);
        manager.preStartup();
        shadowOf(Looper.getMainLooper()).idle();
        // With the camera scanner alone, the manager reports itself available.
        assertTrue(manager.isAvailable());
        manager.disable();
        manager.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // disable turned the plugin off and stop sent STOP_SCANNING.
        assertFalse(dataWedge.isPluginEnabled());
        assertEquals("STOP_SCANNING", dataWedge.getLastTrigger());

        // The first receiver is removed so that only the second one answers the next preStartup.
        app.unregisterReceiver(dataWedge);
        new DataWedge("Camera scanner", "2D imager").register(app);
        manager.preStartup();
        shadowOf(Looper.getMainLooper()).idle();
        // With a second scanner listed, the manager is no longer available but remains active.
        assertFalse(manager.isAvailable());
        assertTrue(manager.isActive());
    }

    private DataCollectionService bindService() {
        DataCollectionService service = new DataCollectionService();
        // Binding the data collection intent aimed at this package yields this service instance,
        // which the test then drives directly.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DataCollectionService.ACTION).setPackage(DataCollectionService.PACKAGE),
                DataCollectionService.COMPONENT, service);
        return service;
    }

    private HoneywellScannerManager startHoneywell() {
        HoneywellScannerManager manager = injector.getInstance(HoneywellScannerManager.class);
        manager.onPreStartup();
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }
}

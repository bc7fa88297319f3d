/*
 * Checks which module class the factory's registry picks for each named slot, given an API level
 * and a device model. select wraps the model in a detected configuration and narrows its MDMs
 * through the selector's active list. It then maps every selected module by its registry name, and
 * the tests read that map by slot. The registry is built once in a static field and shared by
 * every call.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Module;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.admin.Plus30DeviceAdminModule;
import net.quaritor.mobicontrol.admin.SamsungMdmV3DeviceAdminModule;
import net.quaritor.mobicontrol.appcontrol.LgAppManagerModule;
import net.quaritor.mobicontrol.appcontrol.SamsungMdm4AppManagerModule;
import net.quaritor.mobicontrol.certificate2.CertificateModule2;
import net.quaritor.mobicontrol.certificate2.CertificateModule3;
import net.quaritor.mobicontrol.certificate2.CertificateSnapshotModule;
import net.quaritor.mobicontrol.device.DeviceServiceModule;
import net.quaritor.mobicontrol.device.LgDeviceModule;
import net.quaritor.mobicontrol.injection.ModuleRegistry;
import net.quaritor.mobicontrol.model.DetectedConfiguration;
import net.quaritor.mobicontrol.model.DeviceFeatures;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Manufacturer;
import net.quaritor.mobicontrol.model.MdmModelModule;
import net.quaritor.mobicontrol.model.SamsungMdmModule;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.model.VendorModelModule;
import net.quaritor.mobicontrol.model.mdm.MdmInfo;
import net.quaritor.mobicontrol.multiuser.AndroidMultiUserModule;
import net.quaritor.mobicontrol.multiuser.SamsungMultiUserModule;
import net.quaritor.mobicontrol.multiuser.SingleUserModule;
import net.quaritor.mobicontrol.sdcard.modules.BaseSdCardModule;
import net.quaritor.mobicontrol.sdcard.modules.SdCardModule;
import net.quaritor.mobicontrol.snapshot.SamsungSnapshotModule;
import net.quaritor.mobicontrol.snapshot.SnapshotModule;
import net.quaritor.mobicontrol.timesync.AutoTimeAndZoneModule;
import net.quaritor.mobicontrol.timesync.MotorolaModule;
import net.quaritor.mobicontrol.wifi.AmazonWifiModule;
import net.quaritor.mobicontrol.wifi.Api18WifiModule;
import net.quaritor.mobicontrol.wifi.Api8WifiModule;
import net.quaritor.mobicontrol.wifi.LgWifiModule;
import net.quaritor.mobicontrol.wifi.MotorolaApi18WifiModule;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The modules ModuleFactory's registry picks for devices, the device model given to the selector
 * as the application's Samsung selector wraps it.
 */
public class ModuleFactoryTest {
    /**
     * createModules runs when the class loads. A failure there fails every test in the class, not
     * only one.
     */
    private static final ModuleRegistry REGISTRY = ModuleFactory.createModules();

    private static Map<String, Class<?>> select(final int apiLevel, final DeviceModel model) {
        // getMdm is the only method overridden, and it hands back the model under test.
        final MdmInfo mdmInfo = new MdmInfo() {
            @Override
            public DeviceModel getMdm() {
                return model;
            }
        };
        // The configuration has a generic vendor, no features, an unknown manufacturer and the
        // model's own supported-MDM list, so only the API level and the model steer the choice.
        // getActiveMdms(false) decides which MDMs the created configuration marks as active.
        final DetectedConfiguration device = new DetectedConfiguration(Vendor.GENERIC, apiLevel, false, new DeviceFeatures(false),
                Manufacturer.forName("unknown"), model.listSupportedMdms(), EnumSet.of(DeviceModel.GENERIC), "test")
                .createConfiguration(new SamsungMdmSelector(mdmInfo).getActiveMdms(false));
        final Map<String, Class<?>> byName = new HashMap<String, Class<?>>();
        for (final Class<? extends Module> module : REGISTRY.selectModules(device)) {
            // put returns the class already stored under a name. A non-null result means two
            // selected modules claim one slot, which the map would otherwise resolve silently by
            // keeping the later one.
            assertNull("two modules named " + ModuleRegistry.getModuleName(module),
                    byName.put(ModuleRegistry.getModuleName(module), module));
        }
        return byName;
    }

    @Test
    public void plainDeviceGetsTheFallbacksAndTheModulesOfItsVersion() {
        // API 35 with ENTERPRISE_41 fills no vendor core slot, and every other slot gets its
        // general module for a recent API level.
        final Map<String, Class<?>> modules = select(35, DeviceModel.ENTERPRISE_41);
        assertFalse(modules.containsKey("samsung-core"));
        assertFalse(modules.containsKey("lg-core"));
        assertEquals(Api18WifiModule.class, modules.get("wifi"));
        assertEquals(Plus30DeviceAdminModule.class, modules.get("device-admin"));
        assertEquals(DeviceServiceModule.class, modules.get("device"));
        assertEquals(AutoTimeAndZoneModule.class, modules.get("timesync"));
        assertEquals(AndroidMultiUserModule.class, modules.get("multiuser"));
        assertEquals(CertificateModule3.class, modules.get("certificate"));
        assertEquals(SdCardModule.class, modules.get("sdcard"));
        assertEquals(SnapshotModule.class, modules.get("snapshot"));
        assertEquals(MdmModelModule.class, modules.get("configuration"));
    }

    @Test
    public void versionRangesBoundTheChoice() {
        // API 10 lies below the lower bound of the newer modules, so each of these slots falls
        // back to its older class.
        final Map<String, Class<?>> modules = select(10, DeviceModel.ENTERPRISE_23);
        assertEquals(Api8WifiModule.class, modules.get("wifi"));
        assertEquals(CertificateSnapshotModule.class, modules.get("certificate"));
        assertEquals(SingleUserModule.class, modules.get("multiuser"));
        assertEquals(BaseSdCardModule.class, modules.get("sdcard"));
        // SamsungCoreModule is not registered itself (ModuleFactory): below API 11 no Samsung core module fits.
        assertNull(select(10, DeviceModel.SAMSUNG_MDM1).get("samsung-core"));
        assertEquals(SamsungMdm1Module.class, select(11, DeviceModel.SAMSUNG_MDM1).get("samsung-core"));
    }

    @Test
    public void samsungModelsGetTheSamsungModules() {
        // At API 19 with an MDM level 4 model, the vendor's own modules take the snapshot,
        // multiuser, app-control, device-admin and configuration slots.
        final Map<String, Class<?>> modules = select(19, DeviceModel.SAMSUNG_MDM4);
        assertEquals(SamsungMdm4Module.class, modules.get("samsung-core"));
        assertEquals(SamsungSnapshotModule.class, modules.get("snapshot"));
        assertEquals(SamsungMultiUserModule.class, modules.get("multiuser"));
        assertEquals(SamsungMdm4AppManagerModule.class, modules.get("app-control"));
        assertEquals(SamsungMdmV3DeviceAdminModule.class, modules.get("device-admin"));
        assertEquals(SamsungMdmModule.class, modules.get("configuration"));
        // Both SamsungMdm4Module and SamsungMdm5Module list SAMSUNG_MDM5: the one registered last wins.
        assertEquals(SamsungMdm5Module.class, select(19, DeviceModel.SAMSUNG_MDM5).get("samsung-core"));
    }

    @Test
    public void lgAmazonAndMotorolaModelsGetTheirModules() {
        // Each vendor model is checked only on the slots it overrides; the remaining slots are
        // left to the fallbacks tested above.
        final Map<String, Class<?>> lg = select(19, DeviceModel.LG_MDM2);
        assertEquals(LgMdmModule.class, lg.get("lg-core"));
        assertEquals(LgWifiModule.class, lg.get("wifi"));
        assertEquals(LgDeviceModule.class, lg.get("device"));
        assertEquals(LgAppManagerModule.class, lg.get("app-control"));

        final Map<String, Class<?>> amazon = select(19, DeviceModel.AMAZON_MDM1);
        assertEquals(AmazonWifiModule.class, amazon.get("wifi"));
        assertEquals(CertificateModule2.class, amazon.get("certificate"));

        final Map<String, Class<?>> motorola = select(19, DeviceModel.MOTOROLA_MX134);
        assertEquals(MotorolaApi18WifiModule.class, motorola.get("wifi"));
        assertEquals(MotorolaModule.class, motorola.get("timesync"));
        // Here the configuration slot gets VendorModelModule, not the MDM-based module picked for
        // the MDM models above.
        assertEquals(VendorModelModule.class, motorola.get("configuration"));
    }
}

/*
 * Storage module for the MOTOROLA vendor config set, registered under the same "storage" name as
 * the default module. It points the persistent root at a fixed folder outside the sandbox and
 * binds PersistentStorageManager together with the startup opener and the package backup,
 * reinstall and reinforcement services as singletons.
 */
package net.quaritor.mobicontrol.storage;

import com.google.inject.Singleton;

import java.io.File;

import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.packager.PackageBackupProcessor;
import net.quaritor.mobicontrol.packager.PersistentPackageReinstaller;
import net.quaritor.mobicontrol.reinforcement.FeatureReinforcementListener;
import net.quaritor.mobicontrol.storage.helper.StartupDatabaseOpener;

@ConfigSet(configs = Vendor.MOTOROLA)
@ModuleName(value = "storage")
public class MotorolaStorageModule extends BaseStorageModule {
    @Override
    protected void configure() {
        super.configure();
        bind(String.class).annotatedWith(PersistentRootAnnotation.class)
                .toInstance(new File("/enterprise/usr/mobicontrol/").getPath());
        bind(PersistentStorageManager.class).in(Singleton.class);
        bind(StartupDatabaseOpener.class).in(Singleton.class);
        bind(PersistentPackageReinstaller.class).in(Singleton.class);
        bind(PackageBackupProcessor.class).in(Singleton.class);
        bind(FeatureReinforcementListener.class).in(Singleton.class);
    }
}

/*
 * Guice module that provides one StorageController for the whole injector, built by
 * createStorageController. This version always builds a MountServiceStorageManager. A subclass
 * picks another controller by overriding the factory method and keeps this provider and its
 * singleton scope.
 */
package net.quaritor.mobicontrol.sdcard.modules;

import android.app.ActivityManager;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.sdcard.MountServiceStorageManager;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.storage2.DefaultStoragePaths;

/**
 * External storage control through the mount service, as the oldest Android versions offer it.
 */
@ModuleName("sdcard")
public class BaseSdCardModule extends AbstractModule {

    @Override
    protected void configure() {
    }

    @Provides
    @Singleton
    StorageController provideStorageController(final ActivityManager activityManager, final LogDispatcher logger,
                                               final DefaultStoragePaths paths) {
        // Delegates so that SdCardModule can choose another implementation without repeating the
        // @Provides and @Singleton annotations.
        return createStorageController(activityManager, logger, paths);
    }

    protected StorageController createStorageController(final ActivityManager activityManager, final LogDispatcher logger,
                                                        final DefaultStoragePaths paths) {
        return new MountServiceStorageManager(activityManager, logger, paths);
    }
}

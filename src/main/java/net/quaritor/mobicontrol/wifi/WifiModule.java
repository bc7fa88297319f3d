/*
 * Binds the Wi-Fi configuration storage as a singleton. It installs exactly one helper module,
 * chosen by the API level of the running device when the injector is built.
 */
package net.quaritor.mobicontrol.wifi;

import android.os.Build;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.ModuleName;

/**
 * What every Wi-Fi setup shares: the stored Wi-Fi configuration and the "wificonfig-helper" that
 * fits the Android version, which serializes Wi-Fi profiles.
 */
@ModuleName("wifi-config")
public class WifiModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(WifiConfigStorage.class).in(Singleton.class);
        final int apiLevel = Build.VERSION.SDK_INT;
        // Checked from the newest level down: API 18 and up gets Wifi18HelperModule, 14 to 17 gets
        // Wifi14To17HelperModule, and anything lower gets Wifi8To13HelperModule. For example, API
        // 16 fails the first test and passes the second.
        if (apiLevel >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            install(new Wifi18HelperModule());
        } else if (apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            install(new Wifi14To17HelperModule());
        } else {
            install(new Wifi8To13HelperModule());
        }
    }
}

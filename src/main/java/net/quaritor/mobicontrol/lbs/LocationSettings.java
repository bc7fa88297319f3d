/*
 * Reads location options from SettingsStorage, with defaults for each: which provider to use,
 * whether mock GPS is on, and distance and time thresholds. Provider values 0, 1 and 2 mean both,
 * GPS and network.
 */
package net.quaritor.mobicontrol.lbs;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

 public class LocationSettings
 {
   private static final String SETTINGS_GROUP = "LocationProvider";
   private static final String MOCK_GPS_PROVIDER_VALUE = "mockgps";
   private static final int PROVIDER_BOTH = 0;
   private static final int PROVIDER_GPS = 1;
   private static final int PROVIDER_NETWORK = 2;
   private static final long DEFAULT_MIN_DISTANCE = 5L;
   private static final float DEFAULT_MIN_TIME = 0.0F;
   private static final StorageKey PROVIDER_KEY = StorageKey.create("LocationProvider", "provider");
   private static final StorageKey MOCK_GPS_KEY = StorageKey.create("Comm", MOCK_GPS_PROVIDER_VALUE);
   private static final StorageKey MIN_DISTANCE_KEY = StorageKey.create("LocationProvider", "minimumDistanceForProvidingNewLocation");
   private static final StorageKey MIN_TIME_KEY = StorageKey.create("LocationProvider", "minimumTimeIntervalForProvidingNewLocation");
   private final SettingsStorage settingsStore;
 
   @Inject
   public LocationSettings(SettingsStorage settingsStore)
   {
     this.settingsStore = settingsStore;
   }
 
   public boolean isMockGpsEnabled()
   {
     // Mock GPS is read from section "Comm", key "mockgps". A missing value counts as 0 (off), and
     // any non-zero integer turns it on.
     return this.settingsStore.getValue(MOCK_GPS_KEY).getInteger().or(Integer.valueOf(0)).intValue() != 0;
   }
 
   public boolean isGpsSelected()
   {
     int selectedProvider = this.settingsStore.getValue(PROVIDER_KEY).getInteger().or(Integer.valueOf(0)).intValue();
    // A missing value defaults to 0, which selects both sources, and an out-of-range value such as
    // 5 or -1 also selects both. A value of 1 gives GPS true and network false.
    return (selectedProvider == PROVIDER_GPS) || (selectedProvider == PROVIDER_BOTH) || (isInvalidProvider(selectedProvider));
  }

  public boolean isNetworkSelected() {
    int selectedProvider = this.settingsStore.getValue(PROVIDER_KEY).getInteger().or(Integer.valueOf(0)).intValue();
    return (selectedProvider == PROVIDER_NETWORK) || (selectedProvider == PROVIDER_BOTH) || (isInvalidProvider(selectedProvider));
  }

  private boolean isInvalidProvider(int provider) {
    // Valid codes are exactly 0 through 2.
    return (provider < 0) || (provider > 2);
  }

  public long getMinDistance() {
    // Defaults to 5 when unset or not readable as a long; getMinTime likewise defaults to 0.0.
    return this.settingsStore.getValue(MIN_DISTANCE_KEY).getLong().or(Long.valueOf(DEFAULT_MIN_DISTANCE)).longValue();
  }

  public float getMinTime() {
    return this.settingsStore.getValue(MIN_TIME_KEY).getFloat().or(Float.valueOf(DEFAULT_MIN_TIME)).floatValue();
  }
}

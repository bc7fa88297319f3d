/*
 * Reads geofence tuning values from SettingsStorage under the "Geofencing-Agent" section, using
 * built-in defaults when a key is missing. It also stores, loads and clears the last known
 * location as JSON. Settings kept in seconds are converted to milliseconds on read. A single
 * MinUpdateTime key drives both the GPS and the network update interval; only their defaults
 * differ.
 */
package net.quaritor.mobicontrol.geofence;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.text.DecimalFormat;

import org.jetbrains.annotations.Nullable;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.Preconditions;

public class GeofencingSettings {
	public static final String AGENT_NAME = "Geofencing-Agent";

	private static final int MILLIS_PER_SECOND = 1000;
	
	private static final String DELIMITER = ";";

	/**
	 * Added to a fix's reported accuracy in GeofenceFence.isNearBoundary, so it is in meters. For
	 * example, accuracy 10 plus padding 2 gives a 12 m radius.
	 */
	private static final int DEFAULT_ACCURACY_PADDING = 2;
	private static final int DEFAULT_ACCURACY_THRESHOLD = 75;
	private static final int DEFAULT_SIGNIFICANT_TIME_DELTA = 45;
	private static final int DEFAULT_MIN_ACCURACY_IMPROVEMENT = 0;
	private static final int DEFAULT_GPS_UPDATE_SECONDS = 1;
	private static final int DEFAULT_NETWORK_UPDATE_SECONDS = 5;
	/**
	 * Seconds a fence ignores fixes after an entry or exit.
	 */
	private static final int DEFAULT_FENCE_COOLDOWN_SECONDS = 30;

	@ApiMarker
	protected static final StorageKey LAST_GEOLOCATION_KEY = StorageKey.create(AGENT_NAME, "LastGeolocation");
	private static final StorageKey ACCURACY_PADDING_KEY = StorageKey.create(AGENT_NAME, "AccuracyPadding");
	private static final StorageKey SIGNIFICANT_TIME_DELTA_KEY = StorageKey.create(AGENT_NAME, "SignificantTimeDelta");
	private static final StorageKey MIN_ACCURACY_IMPROVEMENT_KEY = StorageKey.create(AGENT_NAME, "MinimumAccuracyImprovement");
	private static final StorageKey ACCURACY_THRESHOLD_KEY = StorageKey.create(AGENT_NAME, "AccuracyThreshold");
	private static final StorageKey MIN_UPDATE_TIME_KEY = StorageKey.create(AGENT_NAME, "MinUpdateTime");
	private static final StorageKey FENCE_COOLDOWN_KEY = StorageKey.create(AGENT_NAME, "FenceCooldownTime");

	private final LogDispatcher logger;
	private final SettingsStorage store;

	@Inject
	public GeofencingSettings(final SettingsStorage settingsStorage, final LogDispatcher logger) {
		store = settingsStorage;
		this.logger = logger;
	}

	/**
	 * With no value stored this gives 1000 ms here and 5000 ms for network. A stored value of 10
	 * gives 10000 ms for both.
	 */
	public long getGpsUpdateIntervalMillis() {
		return (MILLIS_PER_SECOND * getMinUpdateTime().or(DEFAULT_GPS_UPDATE_SECONDS));
	}

	public long getNetworkUpdateIntervalMillis() {
		return (MILLIS_PER_SECOND * getMinUpdateTime().or(DEFAULT_NETWORK_UPDATE_SECONDS));
	}

	public int getAccuracyThreshold() {
		return store.getValue(ACCURACY_THRESHOLD_KEY).getInteger().or(DEFAULT_ACCURACY_THRESHOLD);
	}

	public int getAccuracyPadding() {
		return store.getValue(ACCURACY_PADDING_KEY).getInteger().or(DEFAULT_ACCURACY_PADDING);
	}

	/**
	 * The stored value is in seconds, so the default of 45 becomes 45000.
	 */
	public int getSignificantTimeDeltaMillis() {
		return (MILLIS_PER_SECOND * store.getValue(SIGNIFICANT_TIME_DELTA_KEY).getInteger().or(DEFAULT_SIGNIFICANT_TIME_DELTA));
	}

	public int getMinAccuracyImprovement() {
		return store.getValue(MIN_ACCURACY_IMPROVEMENT_KEY).getInteger().or(DEFAULT_MIN_ACCURACY_IMPROVEMENT);
	}

	public int getFenceCooldownSeconds() {
		return store.getValue(FENCE_COOLDOWN_KEY).getInteger().or(DEFAULT_FENCE_COOLDOWN_SECONDS);
	}

    public void saveLastLocation(GeoPoint geolocationPoint, GeofencePolicyStorage fenceStorage) {
        Preconditions.checkNotNull(geolocationPoint, "geolocation parameter can't be null.");
        DecimalFormat latLonFormat = new DecimalFormat("###.######");
        // The point is stored as JSON. The DecimalFormat string below is only for the log line,
        // which shows at most six decimals, such as 43.653225;-79.383186.
        store.setValue(LAST_GEOLOCATION_KEY, StorageValue.ofJson(geolocationPoint));
        StringBuilder coordinates = new StringBuilder(latLonFormat.format(geolocationPoint.getLatitude()));
        coordinates.append(DELIMITER).append(latLonFormat.format(geolocationPoint.getLongitude()));
        logger.debug("[Geofence]Last Coordinate is set: " + coordinates.toString());
    }

    @Nullable
    public GeoPoint loadLastLocation() {
        // Null when the key is absent or cannot be read as a GeoPoint.
        GeoPoint geoPoint = store.getValue(LAST_GEOLOCATION_KEY).getAs(GeoPoint.class).orNull();
        if (geoPoint == null) {
            logger.debug("[Geofence]Last Coordinate was not found in settings storage.");
            return null;
        }
        
        // The coordinates are copied into a new GeoPoint. If a NumberFormatException occurs, the
        // stored key is deleted so later loads return null straight away.
        try {
            double latitude = geoPoint.getLatitude();
            double longitude = geoPoint.getLongitude();
            logger.debug("[Geofence]Last Coordinate was " + latitude + " " + longitude);
            return new GeoPoint(latitude, longitude);
        } catch(NumberFormatException ex) {
            logger.warningWithCause("[Geofence]Couldn't parse last location", ex);
            store.deleteKey(LAST_GEOLOCATION_KEY);
            return null;
        }
    }
    
	public void clearLastLocation() {
		store.deleteKey(LAST_GEOLOCATION_KEY);
		logger.debug("[Geofence]Last Coordinate is deleted");
	}	
	
	/**
	 * The action every fence carries before its rules: the server is alerted when the device
	 * leaves the fence; no script runs.
	 */
	public GeofenceRegion getDefaultAction(final int fenceId) {
		return new GeofenceRegion(fenceId, GeofenceRegion.EXIT_INDEX, false, GeofenceConstants.EMPTY);
	}

	/**
	 * Returns an absent Optional when the key is missing, so each interval getter applies its own
	 * default.
	 */
	private Optional<Integer> getMinUpdateTime() {
		return store.getValue(MIN_UPDATE_TIME_KEY).getInteger();
	}

}

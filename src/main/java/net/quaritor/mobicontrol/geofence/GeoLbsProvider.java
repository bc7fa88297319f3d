/*
 * Registers the geofence location listeners with the platform LocationManager: a GPS listener
 * (real or mock provider) and a network listener. Each is registered only when the user has
 * selected that provider in the base settings. Update intervals come from GeofencingSettings. GPS
 * uses no minimum distance, while network updates require 50 m of movement. startInternal removes
 * both listeners before registering, so calling it again reconfigures instead of stacking
 * registrations. stopInternal removes both.
 */
package net.quaritor.mobicontrol.geofence;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.lbs.BaseLocationProvider;
import net.quaritor.mobicontrol.lbs.LocationBasedListener;
import net.quaritor.mobicontrol.lbs.LocationSettings;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class GeoLbsProvider extends BaseLocationProvider {

	/**
	 * Minimum distances in meters between updates, passed to requestUpdates.
	 */
	private static final float MIN_GPS_DISTANCE = 0;
	private static final float MIN_NETWORK_DISTANCE = 50;
	
	/**
	 * Holds the geofence-specific intervals. It is separate from super.settings, which holds the
	 * user's provider selection.
	 */
	private final GeofencingSettings settings;
	private final LocationManager locationManager;
	private final LocationBasedListener gpsListener;
	private final LocationBasedListener networkListener;
	
	protected GeoLbsProvider(
			Context context,
			Handler handler,
			LogDispatcher logger,
			LocationSettings settings,
			GeofencingSettings geoLbsSettings,
			HardwareInfo hardwareInfo) {
		super(context, handler, logger, settings, hardwareInfo);
		this.settings = geoLbsSettings;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Two separate listener instances feed the same client, one per provider, and each is
		// removed on its own in stopInternal.
		this.gpsListener = new LocationBasedListener(false, getClient(), logger);
		this.networkListener = new LocationBasedListener(false, getClient(), logger);
	}

    @Override
    protected void startInternal() {
    	stopInternal();
    	
    	LocationProvider gpsProvider = getRealOrMockGpsProvider();
    	LocationProvider netProvider;
    	
		boolean gpsEnabled = super.settings.isGpsSelected();
		boolean netEnabled = super.settings.isNetworkSelected();
		
		 // stop listening updates during reconfiguration
    	stopInternal();
    	
    	if (gpsEnabled) {
    		logger.debug("[GeoLbsProvider][startInternal]  GPS is selected by user");
    		if (Optional.fromNullable(gpsProvider).isPresent()) {
    			// With no MinUpdateTime stored, this is 1000 ms for GPS. The network interval
    			// below is 5000 ms.
    			long minTimeForGpsUpdates = settings.getGpsUpdateIntervalMillis();
    			requestUpdates(gpsProvider, minTimeForGpsUpdates, MIN_GPS_DISTANCE, gpsListener);
    			logger.debugf("[GeoLbsProvider][startInternal]Registered for GPS updates: %s MinTimeForGpsUpdates: %d",
    							gpsProvider.getName(), minTimeForGpsUpdates);
    		} else {
    			logger.errorf("[GeoLbsProvider][startInternal] could not create GPS or MockGps provider");
    		}
    	} else {
    		logger.debug("[GeoLbsProvider][startInternal]  GPS is not selected by user");
    	}

    	if (netEnabled) {
    		logger.debug("[DefaultLbsProvider][startInternal]  Network is selected by user");
    		// Network updates are requested only when the device reports FEATURE_LOCATION;
    		// otherwise an error is logged and only GPS, if selected, is active.
    		if (this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
    			netProvider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);
    			// getProvider can return null, in which case nothing is registered and an error is
    			// logged.
    			if (Optional.fromNullable(netProvider).isPresent()) {
    				long minTimeForNetworkUpdates = settings.getNetworkUpdateIntervalMillis();
    				requestUpdates(netProvider, minTimeForNetworkUpdates, MIN_NETWORK_DISTANCE, networkListener);
    				logger.debugf("[GeoLbsProvider][startInternal]Registered for Network updates: %s MinTimeForGpsUpdates: %d",
    					   netProvider.getName(), minTimeForNetworkUpdates);
    			} else {
    				logger.errorf("[GeoLbsProvider][startInternal] could not create Network provider");
    			}
    		} else {
        		logger.errorf("[DefaultLbsProvider][startInternal] Network is not supported");    			
    		}
    	} else {
    		logger.debug("[DefaultLbsProvider][startInternal]  Network is not selected by user");
    	}
	}
    
    @Override
    protected void stopInternal() {
    	if (gpsListener != null)
    		locationManager.removeUpdates(gpsListener);
    	if (networkListener != null)
    		locationManager.removeUpdates(networkListener);	
    }
}

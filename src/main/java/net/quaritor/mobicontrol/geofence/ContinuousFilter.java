/*
 * On each new best location from the base filter, saves it as the last known point and then passes
 * it to the fence handler once per fence, in list order.
 */
package net.quaritor.mobicontrol.geofence;

import android.location.Location;

import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;

class ContinuousFilter extends GeofenceLocationFilter {
	
	private static final String FILTER_NAME = "Continuous_filter";
	
	private final GeofenceProcessor storage;
	private final GeofencingSettings settings;
	private final FenceHandler fenceHandler;
	private final List<GeofenceFence> fences;
	
	public ContinuousFilter(
			final GeofenceProcessor storage,
			final GeoLbsProvider lbsProvider,
			final LogDispatcher logger,
			final GeofencingSettings settings,
			final FenceHandler fenceHandler,
			final List<GeofenceFence> fences) {
		super(lbsProvider, logger, settings);
		this.storage = storage;
		this.settings = settings;
		this.fenceHandler = fenceHandler;
		this.fences = fences;
	}

	@Override
	protected void onBestLocationChanged() {
		Location location = getBestLocation();
		// The point is saved before any fence is evaluated, so it is stored even if a handler call
		// throws.
		settings.saveLastLocation(GeoPoint.fromLocation(location), storage.getStore());
		for (GeofenceFence fence : fences) {
			fenceHandler.handleLocationChange(location, fence);
		}
	}

	@Override
	protected String getFilterName() {
		return FILTER_NAME;
	}

}

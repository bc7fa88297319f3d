/*
 * Location provider that, once started, registers one listener for updates from the provider
 * returned by getRealOrMockGpsProvider and removes that listener again on stop. The spacing
 * between updates comes from the minimum time and distance in LocationSettings. The listener is
 * built around the client returned by getClient().
 */
package net.quaritor.mobicontrol.lockdown.speed;

import android.content.Context;
import android.location.LocationProvider;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.lbs.BackgroundLbs;
import net.quaritor.mobicontrol.lbs.BaseLocationProvider;
import net.quaritor.mobicontrol.lbs.LocationBasedListener;
import net.quaritor.mobicontrol.lbs.LocationSettings;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * 
 * A custom location provider for Speed LBS position notifications Uses Mock GPS Provider
 * 
 *
 */
public class SpeedLbsProvider extends BaseLocationProvider {

	private final LocationBasedListener locationListener;
	private final LocationSettings providerConfig;

	@Inject
	public SpeedLbsProvider(final Context context, final LogDispatcher logger, @BackgroundLbs final Handler provHandler,
			final LocationSettings providerConfig, final HardwareInfo hardwareInfo) {
		super(context, provHandler, logger, providerConfig, hardwareInfo);
		// requestUpdates and removeUpdates must get the same listener instance, so it is built
		// once here and kept.
		this.locationListener = new LocationBasedListener(false, getClient(), logger);
		this.providerConfig = providerConfig;
	}

	@Override
	protected void stopInternal() {
		getLocationManager().removeUpdates(locationListener);
	}

	@Override
	protected void startInternal() {
		LocationProvider provider = getRealOrMockGpsProvider();
		// When no provider is found, the start is only logged: no updates are registered and no
		// exception is raised.
		if (provider == null) {
			logger.errorf("[SpeedLbsProvider][startInternal] could not find Mock Gps provider");
		} else {
			requestUpdates(provider, (long) providerConfig.getMinTime(), providerConfig.getMinDistance(), locationListener);
		}
	}

}

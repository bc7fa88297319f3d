/*
 * Registers GPS (or mock GPS) and network listeners on the background LBS handler, according to
 * LocationSettings. startInternal first clears earlier registrations through stopInternal, then
 * registers each selected source whose provider can be found. stopInternal removes both listeners.
 * Timing comes from two fixed intervals with a zero distance threshold.
 */
package net.quaritor.mobicontrol.lbs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class DefaultLbsProvider extends BaseLocationProvider {
    /* Location provider constants */
    private static final long GPS_MIN_TIME = 250L;
    private static final long NETWORK_MIN_TIME = 1000L;
    private final LocationBasedListener gpsListener;
    private final LocationSettings settings;
    private final LocationBasedListener networkListener;
    private final LocationManager locationManager;

    @Inject
    public DefaultLbsProvider(Context context, LogDispatcher logger, @BackgroundLbs Handler handler, LocationSettings settings, HardwareInfo hardwareInfo) {
        super(context, handler, logger, settings, hardwareInfo);
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // getClient() is read here during construction, and requestUpdates later passes the client
        // that is current at that time.
        this.gpsListener = new LocationBasedListener(false, getClient(), logger);
        this.networkListener = new LocationBasedListener(false, getClient(), logger);
        this.settings = settings;
    }

    @Override
    protected void stopInternal() {
        if (gpsListener != null) {
            locationManager.removeUpdates(gpsListener);
        }

        if (networkListener != null) {
            locationManager.removeUpdates(networkListener);
        }
    }

    @Override
    protected void startInternal() {
        boolean gpsSelected = settings.isGpsSelected();
        boolean networkSelected = settings.isNetworkSelected();
        // Each start begins with no registrations, so a source the user has since deselected stops
        // reporting.
        stopInternal();
        LocationProvider provider;


        // The provider is resolved even when GPS is not selected, so its support and enabled-state
        // log lines appear on every start.
        provider = getRealOrMockGpsProvider();


        if (gpsSelected) {
            logger.debug("[DefaultLbsProvider][startInternal]  GPS is selected by user");

            if (!Optional.fromNullable(provider).isPresent()) {
                logger.errorf("[DefaultLbsProvider][startInternal] could not create GPS or MockGps provider");
            } else {
                // A distance of 0 means only the time interval limits updates.
                requestUpdates(provider, GPS_MIN_TIME, 0, gpsListener);
            }
        } else {
            logger.debug("[DefaultLbsProvider][startInternal]  GPS is not selected by user");
        }

        if (networkSelected) {
            logger.debug("[DefaultLbsProvider][startInternal]  Network is selected by user");
            // Network requests need the general FEATURE_LOCATION feature; without it the network
            // source is skipped with an error log.
            if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION)) {
                provider = locationManager.getProvider(LocationManager.NETWORK_PROVIDER);

                if (!Optional.fromNullable(provider).isPresent()) {
                    logger.errorf("[DefaultLbsProvider][startInternal] could not create Network provider");
                } else {
                    requestUpdates(provider, NETWORK_MIN_TIME, 0, networkListener);
                }
            } else {
                logger.errorf("[DefaultLbsProvider][startInternal] Network is not supported");
            }
        } else {
            logger.debug("[DefaultLbsProvider][startInternal]  Network is not selected by user");
        }
    }


}

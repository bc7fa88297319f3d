/*
 * Common base for location providers that runs provider work on a supplied Handler. start records
 * the callback and then posts startInternal, and stop posts stopInternal, so both run in post
 * order on the handler's thread. Subclasses choose a real or mock GPS provider through
 * getRealOrMockGpsProvider, where settings decide on mock, and register listeners through
 * requestUpdates. isEnabled looks only at the real GPS provider.
 */
package net.quaritor.mobicontrol.lbs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Handler;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Base class for LocationProviders.
 * Provides access to hardware device Location services
 */
public abstract class BaseLocationProvider implements LocationService
{
	protected static final String MOCK_GPS_PROVIDER = "GpsMockProvider";
	protected final Context context;
	protected final LogDispatcher logger;
	protected final LocationSettings settings;
	private final LocationManager locationManager;
	private final Handler handler;
    private final HardwareInfo hardwareInfo;
	/**
	 * Set by start on the caller's thread and read later through getClient; it stays null until
	 * start is first called.
	 */
	private LocationCallback client;


    protected BaseLocationProvider(	Context context, Handler handler, LogDispatcher logger, LocationSettings settings, HardwareInfo hardwareInfo)
	{
        this.hardwareInfo = hardwareInfo;
        Preconditions.checkNotNull(context, "'context' parameter could not be null");
		Preconditions.checkNotNull(logger, "'logger' parameter could not be null");
		
		this.context = context;
		this.logger = logger;
		this.settings = settings;
		
		locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		this.handler = handler;
	}

	public LocationManager getLocationManager()
	{
		return locationManager;
	}

	@Override
	public boolean isEnabled()
	{
		final LocationProvider gpsProvider = getGpsProvider();
		// Returns false when the device has no GPS provider at all, and the mock provider is not
		// considered here.
		return gpsProvider != null && locationManager.isProviderEnabled(gpsProvider.getName());
	}

	public LocationCallback getClient()
	{
		return client;
	}
	
	@Override
	public void start(LocationCallback client)
	{
		Preconditions.checkNotNull(client, "client parameter can't be null.");
		this.client = client;
			
		// Running startInternal on the handler thread gives requestLocationUpdates a looper, since
		// that overload delivers updates on the calling thread's looper.
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				startInternal();
			}
		});
	}

	@Override
	public void stop()
	{		
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				stopInternal();
			}
		});
	}

	protected LocationProvider getRealOrMockGpsProvider()
	{
		LocationProvider provider;
                // Evaluates to 0 only when both the package manager feature and HardwareInfo
                // report no GPS; either source reporting GPS is enough.
                int isGpsSupported = !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)
                        && !hardwareInfo.hasGps() ? 0 : 1;

				// A mock setting wins even on devices without GPS, because the support check
				// applies only to the real provider.
				if( settings.isMockGpsEnabled() )
				{
					provider = getMockGpsProvider();
				}
				else if( isGpsSupported != 0 )
				{
					provider = getGpsProvider();
				}
				else
				{
					logger.errorf("[%s][getRealOrMockGpsProvider] gps is not supported", getClass().getSimpleName());
					return null;
				}

				if( provider == null )
				{
					provider = null;
					logger.errorf("[%s][getRealOrMockGpsProvider] Gps provider was not found", getClass().getSimpleName());
				}
				else if( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
				{
					logger.warningf("[%s][getRealOrMockGpsProvider] Gps provider is not enabled. Please enable gps in order to work with this feature", getClass().getSimpleName());
				}

				return provider;

	}
	
	private LocationProvider getGpsProvider()
	{
		return locationManager.getProvider(LocationManager.GPS_PROVIDER);
	}

	protected LocationProvider getMockGpsProvider()
	{
		// Looks the provider up by the same name as MOCK_GPS_PROVIDER, and gets null when no such
		// provider is registered.
		LocationProvider provider = ((LocationManager)context.getSystemService(Context.LOCATION_SERVICE)).getProvider("GpsMockProvider");
        if (provider == null)
        {
			logger.errorf("MockGps provider was not found");
			provider = null;
        }
      return provider;
	}
	
	protected void requestUpdates(LocationProvider provider, long minTime, float minDistance, LocationBasedListener listener)
	{
		// The listener receives the current client and the provider's enabled flag before
		// registration. LocationManager takes minTime in milliseconds and minDistance in metres.
		listener.update(getClient(), locationManager.isProviderEnabled(provider.getName()) );
		locationManager.requestLocationUpdates( provider.getName(), minTime, minDistance, listener);
	}
	
	abstract protected void startInternal();
	abstract protected void stopInternal();
}

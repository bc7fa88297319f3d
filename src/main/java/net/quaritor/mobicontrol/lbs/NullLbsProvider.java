/*
 * Location provider whose start and stop hooks do nothing, so it registers no listener. The base
 * class still stores the client, posts the empty hooks and reports the real GPS state from
 * isEnabled.
 */
package net.quaritor.mobicontrol.lbs;

import android.content.Context;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class NullLbsProvider extends BaseLocationProvider
{
	@Inject
	public NullLbsProvider(
			Context context,
			Handler handler,
			LogDispatcher logger,
			LocationSettings settings,
			HardwareInfo hardwareInfo)
	{
		super(context, handler, logger, settings, hardwareInfo);
	}

	@Override
	protected void stopInternal() {
	}

	@Override
	protected  void startInternal()
	{
	}
}

/*
 * Fallback DeviceManager that keeps all BaseDeviceManager behaviour and only adds a debug log
 * before rebooting. The ApiSpec annotation records that reboot relies on the REBOOT permission of
 * PowerManager.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;
import android.os.PowerManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@ApiSpec(name = "android.permission.REBOOT", targetClass = PowerManager.class)
public class DefaultDeviceManager extends BaseDeviceManager {
    private final LogDispatcher logger;   

    @Inject
	public DefaultDeviceManager(@NotNull Context context,
            @NotNull EventJournal eventLog, @NotNull LogDispatcher logger) {
        super( eventLog, context );
        this.logger = logger;
	}

    @Override
    public void reboot( String operationMessage ) throws DeviceManagerException
    {
        // Logged before the super call, so the message appears even when the reboot then fails.
        logger.debug("[DefaultDeviceManager][reboot] Rebooting the device...");
        super.reboot(operationMessage);
    }
}

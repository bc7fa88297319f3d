package net.quaritor.mobicontrol.device;

import android.app.enterprise.EnterpriseDeviceManager;
import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * MDM v1 implementation of device manager.
 */
public class MdmV1DeviceManager extends BaseDeviceManager {
    private final EnterpriseDeviceManager enterpriseManager;
    private final LogDispatcher logger;

    /**
     * Default constructor.
     *
     * @param eventJournal       device event journal, used for posting internal events
     * @param context            application context, to be used for accessing external storage state
     * @param enterpriseManager  MDM device manager
     * @param logger             LogDispatcher, to be used for logging warnings
     */
    @Inject
    public MdmV1DeviceManager(@NotNull final EventJournal eventJournal, @NotNull final Context context,
                              @NotNull final EnterpriseDeviceManager enterpriseManager, @NotNull final LogDispatcher logger) {
        super(eventJournal, context);
        this.enterpriseManager = enterpriseManager;
        this.logger = logger;
    }

    @Override
    public void reboot(final String rebootMessage) throws DeviceManagerException {
        logger.debug("[MdmV1DeviceManager][reboot] rebooting device");
        // Only unchecked exceptions from the platform call are wrapped. Callers get a
        // DeviceManagerException with the original as its cause, and the reboot message is passed
        // on unchanged.
        try {
            enterpriseManager.reboot(rebootMessage);
        } catch (RuntimeException e) {
            throw new DeviceManagerException("Failed to reboot", e);
        }
    }
}

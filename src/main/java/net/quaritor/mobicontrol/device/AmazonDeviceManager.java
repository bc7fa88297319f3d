package net.quaritor.mobicontrol.device;

import android.content.ComponentName;
import android.content.Context;

import com.amazon.policy.AmazonPolicyManager;
import com.amazon.policy.Policy;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Amazon implementation of device manager.
 */
public class AmazonDeviceManager extends BaseDeviceManager {

    private final AmazonPolicyManager amazonPolicyManager;
    private final ComponentName adminComponent;
    private final LogDispatcher logger;

    /**
     * Default constructor.
     *
     * @param eventJournal          device event journal, used for posting internal events
     * @param context               application context, to be used for accessing external storage state
     * @param amazonPolicyManager   Amazon specific policy manager
     * @param adminComponent        Admin Component name
     * @param logger                LogDispatcher, to be used for logging warnings
     */
    @Inject
    public AmazonDeviceManager(@NotNull final EventJournal eventJournal, @NotNull final Context context,
                               @NotNull final AmazonPolicyManager amazonPolicyManager, @Admin @NotNull ComponentName adminComponent,
                               @NotNull final LogDispatcher logger) {
        super(eventJournal, context);
        this.amazonPolicyManager = amazonPolicyManager;
        this.adminComponent = adminComponent;
        this.logger = logger;
    }

    @Override
    public void reboot(final String message) throws DeviceManagerException {
        logger.debug("[AmazonDeviceManager][reboot] device is about to be rebooted");
        // Runtime failures from the policy manager are rethrown as a DeviceManagerException with
        // the original as its cause.
        try {
            amazonPolicyManager.setPolicy(adminComponent, Policy.newPolicy("POLICY_REBOOT"));
        } catch (RuntimeException e) {
            throw new DeviceManagerException("Failed to restart the device", e);
        }
    }
}

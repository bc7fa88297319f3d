/*
 * Turns Wi-Fi on or off according to the second entry of the job queue and then ends the job. The
 * requested state is also kept in a static field that getWifiState exposes to other code.
 */
package net.quaritor.mobicontrol.common.agent.task;

import java.util.Queue;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.wifi.WifiAccessPointManager;

import org.jetbrains.annotations.NotNull;

/**
 * Turns Wi-Fi on or off as requested by the job.
 */
public class WifiSwitchConfigurationTask extends BaseTask {
    public static final int STATE_UNSET = 0;
    public static final int STATE_DISABLED = 1;
    public static final int STATE_ENABLED = 2;

    /**
     * Static, so the value is shared by all instances; it holds the last requested state, not the
     * radio's actual state, and it is set before setWifiEnabled is called.
     */
    private static int wifiState = STATE_UNSET;

    private final WifiAccessPointManager wifiManager;
    private final LogDispatcher logger;

    public WifiSwitchConfigurationTask(@NotNull final WifiAccessPointManager wifiManager,
                                       @NotNull final EventJournal eventJournal,
                                       @NotNull final LogDispatcher logger) {
        super(eventJournal);

        this.wifiManager = wifiManager;
        this.logger = logger;
    }

    public static int getWifiState() {
        // Returns STATE_UNSET until some instance has processed a job since the class was loaded.
        return wifiState;
    }

    @Override
    public void processWith(@NotNull final Queue<String> settings,
                            @NotNull final Attributes attributes,
                            @NotNull final JobController controller,
                            @NotNull final TaskExecutor executor) {

        // The first entry is discarded, and the switch value is read from the second.
        settings.poll();
        final String wifiValue = settings.poll();

        final boolean enabled = parseBoolean(wifiValue);
        logger.debugf("[WifiSwitchConfigurationTask][executeTask] Setting Wi-Fi to %s", enabled);
        wifiState = enabled ? STATE_ENABLED : STATE_DISABLED;
        // The job ends right after this request, without checking whether Wi-Fi actually changed
        // state.
        wifiManager.setWifiEnabled(enabled);

        logInfo(StringResourceIds.str_setting_WiFi_is_done);
        LogRegistry.register(new LogEvent(DeviceModel.GENERIC, "ToggleWifiOn", true));
        controller.end();
    }

    private boolean parseBoolean(@NotNull final String value) {
        // After trimming, only "1" or exactly "true" mean on; anything else, such as "TRUE" or
        // "0", means off.
        return "1".equals(value.trim()) || "true".equals(value.trim());
    }
}

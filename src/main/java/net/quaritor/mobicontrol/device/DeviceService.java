/*
 * Defers device power and lifecycle actions. Each schedule method wraps one action in a one-shot
 * task on the injected scheduler and returns at once. Reboot and shutdown go through
 * DeviceManager; if it throws DeviceManagerException, the task logs the error and sends a
 * localized DEVICE_ERROR message on the message bus. Restart and reset go to DeviceLifecycle with
 * no such handling. The ScheduledFuture returned by the scheduler is dropped, so a scheduled
 * action cannot be cancelled or awaited through this class.
 */
package net.quaritor.mobicontrol.device;

import android.content.Context;

import com.google.inject.Inject;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

public class DeviceService {
    private final ScheduledExecutorService scheduler;
    final DeviceManager powerManager;
    final net.quaritor.mobicontrol.device.DeviceLifecycle lifecycle;
    final MessageBus messageSender;
    final Context context;
    final LogDispatcher logger;

    @Inject
    public DeviceService(@NotNull ScheduledExecutorService scheduler,
                         @NotNull DeviceManager powerManager,
                         @NotNull net.quaritor.mobicontrol.device.DeviceLifecycle lifecycle,
                         @NotNull MessageBus messageSender,
                         @NotNull Context context,
                         @NotNull LogDispatcher logger) {
        this.scheduler = scheduler;
        this.powerManager = powerManager;
        this.lifecycle = lifecycle;
        this.messageSender = messageSender;
        this.context = context;
        this.logger = logger;
    }

    /**
     * The reason string is captured by the task and handed to reboot unchanged. A waitSeconds of
     * zero or less makes the scheduler run the task as soon as it can.
     */
    public void scheduleReboot(final String reason, int waitSeconds) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    powerManager.reboot(reason);
                } catch (DeviceManagerException e) {
                    logger.errorWithCause("[DeviceService.reset][run] Failed to reboot device", e);
                    messageSender.sendMessage(DsMessage.create(context.getString(StringResourceIds.error_rebooting_device),
                            SecurityEventType.DEVICE_ERROR));
                }
            }
        }, waitSeconds, TimeUnit.SECONDS);
    }

    public void scheduleShutdown(int waitSeconds) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    powerManager.shutdown();
                } catch (DeviceManagerException e) {
                    logger.errorWithCause("[DeviceService.reset][run] Failed to shutdown device", e);
                    messageSender.sendMessage(DsMessage.create(context.getString(StringResourceIds.error_shutdown_device), SecurityEventType.DEVICE_ERROR));
                }
            }
        }, waitSeconds, TimeUnit.SECONDS);
    }

    public void scheduleRestart(int waitSeconds) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                // Nothing catches here, unlike reboot and shutdown: an exception from
                // restartDevice stays in the discarded future, so it is neither logged nor
                // reported to the bus.
                lifecycle.restartDevice();
            }
        }, waitSeconds, TimeUnit.SECONDS);
    }

    public void scheduleReset(int waitSeconds) {
        scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                lifecycle.resetDevice();
            }
        }, waitSeconds, TimeUnit.SECONDS);
    }
}

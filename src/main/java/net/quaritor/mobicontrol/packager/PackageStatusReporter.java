/*
 * Builds a StatusMessage for a package descriptor and sends it over the injected MessageChannel;
 * send failures are logged rather than rethrown.
 */
package net.quaritor.mobicontrol.packager;

import com.google.inject.Inject;

import java.io.IOException;

import net.quaritor.message.StatusMessage;
import net.quaritor.messaging.MessageChannel;
import net.quaritor.mobicontrol.hardware.HardwareInfo;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Reports the status of a package to the server.
 */
public class PackageStatusReporter {
    private final HardwareInfo hardwareInfo;
    private final MessageChannel messageSender;
    private final LogDispatcher logger;

    @Inject
    public PackageStatusReporter(@NotNull HardwareInfo hardwareInfo, @NotNull MessageChannel messageSender, @NotNull LogDispatcher logger) {
        this.hardwareInfo = hardwareInfo;
        this.messageSender = messageSender;
        this.logger = logger;
    }

    /**
     * Synchronized, so reports from concurrent handlers are built and sent one at a time on this
     * reporter. The message carries the device id plus the descriptor's file name, name, version,
     * the command of its current PackageAction and its container.
     */
    public synchronized void reportPackageStatus(PackageDescriptor packageDescriptor) {
        StatusMessage sendMessage = new StatusMessage(logger, hardwareInfo.getDeviceId());
        PackageAction operation = packageDescriptor.getState();
        logger.debugf("[pack][PackageStatusReporter][reportPackagesStatus] Installed %s, updating DB", packageDescriptor);
        sendMessage.setPackageStatus(packageDescriptor.getFileName(), packageDescriptor.getName(), packageDescriptor.getVersion(), operation.getCommand(), packageDescriptor.getContainer());
        logger.debugf("[pack][PackageStatusReporter][reportPackagesStatus] Notifying package status to server \n\t Status report: %s", sendMessage);
        sendStatusMessage(sendMessage);
    }

    private void sendStatusMessage(StatusMessage sendMessage) {
        // The message is prepared before it goes to the channel. An IOException from sending is
        // only logged, so callers such as PackageUninstaller.execute carry on as if the message
        // had been sent.
        sendMessage.prepareForSend();
        try {
            messageSender.sendMessage(sendMessage);
        } catch (IOException e) {
            logger.errorWithCause("[pack][PackageStatusReporter][sendStatusMessage] Failed to report package installation to DS", e);
        }
    }
}

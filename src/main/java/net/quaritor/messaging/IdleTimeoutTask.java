/*
 * Timer task that posts a silent disconnect on the bus when the time since the monitor's last
 * activity exceeds the pulse interval.
 */
package net.quaritor.messaging;

import java.util.TimerTask;

import net.quaritor.mobicontrol.service.ServiceCommand;

class IdleTimeoutTask extends TimerTask {
    final IdleTimeoutMonitor monitor;

    IdleTimeoutTask(IdleTimeoutMonitor monitor) {
        super();
        this.monitor = monitor;
    }

    @Override
    public void run() {
        int interval = monitor.intervalSettings.getPulseInterval();
        // Example: interval 30000 ms, last activity 31000 ms ago, a disconnect is sent.
        if ((System.currentTimeMillis() - monitor.lastActivityTime) > interval) {
            monitor.messageBus.sendMessage(ServiceCommand.DISCONNECT_SILENT.asMessage());
        }

    }
}

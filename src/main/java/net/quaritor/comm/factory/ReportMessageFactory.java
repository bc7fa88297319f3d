/*
 * Builds a new FileInfoMessage for each call from the caller's logger and the Environment2 service
 * injected once, so all reports from one factory share that service.
 */
package net.quaritor.comm.factory;

import com.google.inject.Inject;

import net.quaritor.message.CommMessage;
import net.quaritor.message.FileInfoMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;

public class ReportMessageFactory implements MessageFactory {

    private final Environment2 service;

    @Inject
    public ReportMessageFactory(Environment2 service) {
        this.service = service;
    }

    @Override
    public CommMessage createMessage(LogDispatcher logger) {
        return new FileInfoMessage(logger, service);
    }
}

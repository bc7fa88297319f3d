/*
 * Script command that starts an antivirus scan: execute ignores its parameters and asks
 * ScanProcessor to run its schedule handling, which leads to an engine scan.
 */
package net.quaritor.mobicontrol.shield.scan;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Scan Command, requests a malware scan from the {@link ScanProcessor}.
 */
public class ScanCommand implements Command {
    public static final String NAME = "malwarescan";
    private final ScanProcessor scanProcessor;
    private final LogDispatcher logger;

    @Inject
    public ScanCommand(ScanProcessor scanProcessor, LogDispatcher logger) {
        this.scanProcessor = scanProcessor;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] params) {
        logger.debug("[ScanCommand][execute] - begin");
        scanProcessor.requestScan();
        logger.debug("[ScanCommand][execute] - end");
        // Returns ok once the request is made. The scan outcome reaches the server later, as the
        // message that ScanManagerListener sends, not through this result.
        return CommandResult.ok();
    }
}

/*
 * Turns one scanned barcode text into a DecodeStatus for a session by querying MobiscanManager,
 * and records most outcomes in the event journal. The checks run in a fixed order. A session whose
 * raw configuration is already complete gives CONFIGURATION_COMPLETED. Invalid text gives INVALID,
 * and text the session's raw config already matches gives ALREADY_PROCESSED. Only what is left is
 * added, and each ScanException type raised by the add is mapped to its own status.
 */
package net.quaritor.mobiscan.decode;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.api.exception.NotFirstBarcodeException;
import net.quaritor.mobiscan.api.exception.ProtocolVersionException;
import net.quaritor.mobiscan.api.exception.ScanException;

import org.jetbrains.annotations.NotNull;

public class DecodeHandler {
    private final MobiscanManager manager;
    private final EventJournal eventLogger;
    private final LogDispatcher logger;

    @Inject
    public DecodeHandler(@NotNull MobiscanManager manager,
                         @NotNull EventJournal eventLogger,
                         @NotNull LogDispatcher logger) {
        this.manager = manager;
        this.eventLogger = eventLogger;
        this.logger = logger;
    }

    public DecodeStatus handleDecode(String sessionId, String data) {
        logger.debugf("[ActivityController][handleDecode] Session %s, Text %s", sessionId, data);

        DecodeStatus status;
        // Checked first, so scans after completion are reported as completed even if they are
        // valid new barcodes; an unknown session yields false here and falls through.
        if (manager.isRawConfigComplete(sessionId)) {
            status = DecodeStatus.CONFIGURATION_COMPLETED;
            eventLogger.logInfo(status.getShortMsgId());
        } else if (manager.isValidBarcode(data)) {
            // A repeat scan is not added again and, unlike the other outcomes, writes no journal
            // entry.
            if (manager.isMatchingBarcode(sessionId, data)) {
                status = DecodeStatus.ALREADY_PROCESSED;
            } else {
                status = processBarcode(sessionId, data);
            }
        } else {
            status = DecodeStatus.INVALID;
            eventLogger.logError(status.getShortMsgId());
        }

        logger.debugf("[ActivityController][handleDecode] Status %s", status);

        return status;
    }

    /**
     * ProtocolVersionException extends SessionException, which extends ScanException, so its catch
     * must come before the ScanException one. An unknown session id surfaces as a plain
     * SessionException and so becomes INVALID. The count returned by addBarcode is dropped.
     */
    private DecodeStatus processBarcode(String sessionId, String data) {
        DecodeStatus status;
        try {
            manager.addBarcode(sessionId, data);
            status = DecodeStatus.SUCCESS;
            eventLogger.logInfo(status.getShortMsgId());
        } catch (ProtocolVersionException e) {
            status = DecodeStatus.ERROR_INVALID_PROTOCOL_VERSION;
            eventLogger.logError(status.getShortMsgId());
            logger.errorf("[ProcessingHandler][processBarcode] - %s", e.getMessage());
        } catch (NotFirstBarcodeException e) {
            status = DecodeStatus.NOT_FIRST_BARCODE;
            eventLogger.logError(status.getShortMsgId());
            logger.errorf("[ProcessingHandler][processBarcode] - %s", e.getMessage());
        } catch (ScanException e) {
            status = DecodeStatus.INVALID;
            eventLogger.logError(status.getShortMsgId());
            logger.errorf("[ProcessingHandler][processBarcode] - %s", e.getMessage());
        }

        return status;
    }
}

/*
 * Receives the scanner engine's callbacks for a scan started by ScanManager. Progress events are
 * only logged. On completion, each malware app and file the engine has listed is passed to its
 * handler to be neutralized. The current time is then written to ScanStorage, which ScanItem reads
 * for the device snapshot. Finally a summary message with both counts is posted on the message
 * bus.
 */
package net.quaritor.mobicontrol.shield.scan;

import android.content.Context;

import com.google.inject.Inject;
import com.obdator.engine.MalwareFoundAppList;
import com.obdator.engine.MalwareFoundFileList;
import com.obdator.engine.MalwareFoundItemApp;
import com.obdator.engine.MalwareFoundItemFile;
import com.obdator.engine.ScannerListener;
import com.obdator.engine.ScannerListener.ScanProgressEventType;

import java.util.Date;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.shield.antivirus.ApplicationHandler;
import net.quaritor.mobicontrol.shield.antivirus.FileHandler;

/**
 * Listener which would display alert message once scanning is complete.
 */
public class ScanManagerListener implements ScannerListener {
    private final ScanStorage scanStorage;
    private final ApplicationHandler malwareApplicationHandler;
    private final FileHandler malwareFileHandler;
    private final MessageBus messageBus;
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public ScanManagerListener(final ScanStorage scanStorage, final ApplicationHandler malwareApplicationHandler,
                               final FileHandler malwareFileHandler, final MessageBus messageBus, final Context context, LogDispatcher logger) {
        this.scanStorage = scanStorage;
        this.malwareApplicationHandler = malwareApplicationHandler;
        this.malwareFileHandler = malwareFileHandler;
        this.messageBus = messageBus;
        this.context = context;
        this.logger = logger;
    }

    @Override
    public void scanStarting() {
        logger.debug("[ScanManagerListener][scanStarting] - Scan Starting");
    }

    @Override
    public void scanProgressUpdate(final ScanProgressEventType eventType, final int percentComplete, final String detailName) {
        // Each known progress stage has its own debug line. percentComplete is not used here.
        switch (eventType) {
            case UpdatingDefs:
                logger.debug("[ScanManagerListener][scanProgressUpdate] - Updating definitions");
                break;
            case ScanningInstalledApps:
                logger.debugf("[ScanManagerListener][scanProgressUpdate] - Scanning %s", detailName);
                break;
            case ScanningFiles:
                // For file scanning the engine may give no detail name, so a generic line is
                // logged instead of printing "null".
                if (detailName == null) {
                    logger.debug("[ScanManagerListener][scanProgressUpdate] - Scanning SD card");
                } else {
                    logger.debugf("[ScanManagerListener][scanProgressUpdate] - Scanning SD card %s", detailName);
                }
                break;
            case ScanCanceled:
                logger.debug("[ScanManagerListener][scanProgressUpdate] - Scan canceled");
                break;
            // Any event type not named above falls here and is logged at error level; the scan
            // itself is not affected.
            default:
                logger.errorf("[ScanManagerListener][scanProgressUpdate] unknown progress event: %s", eventType);
                break;
        }
    }

    @Override
    public void fileScanned(final String detectionName, final boolean clean, final String path) {
        //Noting to do
    }

    @Override
    public void packageScanned(final String detectionName, final boolean clean, final String fileName) {
        //Noting to do
    }

    @Override
    public void scanComplete(final int filesScanned, final int threatsFound, final int threatFilesQuarantined) {
        logger.debug("[ScanManagerListener][scanComplete] - begin");
        // The counts are read from the engine's stored lists before any handler runs. These
        // counts, not the callback arguments, are the ones shown in the final message.
        int managedAppCount = MalwareFoundAppList.size(context);
        logger.debugf("[ScanManagerListener][scanComplete] - processing malware applications %s", managedAppCount);
        // The loop bound calls size on each pass, so it follows the list as the engine reports it
        // at that moment rather than the count logged above.
        for (int i = 0; i < MalwareFoundAppList.size(context); i++) {
            MalwareFoundItemApp app = MalwareFoundAppList.get(context, i);
            malwareApplicationHandler.neutralize(app);
        }

        int managedFileCount = MalwareFoundFileList.size(context);
        logger.debugf("[ScanManagerListener][scanComplete] - processing malware files %s", managedFileCount);
        // Files are handled after apps, using the same index-based lookup into the engine's file
        // list.
        for (int i = 0; i < MalwareFoundFileList.size(context); i++) {
            MalwareFoundItemFile malwareFile = MalwareFoundFileList.get(context, i);
            malwareFileHandler.neutralize(malwareFile);
        }

        String alertMessage = context.getString(StringResourceIds.antivirus_scan_completed_Found_malware);
        // The scan date is stored only when this callback runs, so a scan that is canceled or
        // never completes leaves the previous date in place.
        scanStorage.updateLastScanDate(new Date());
        // String.format gets the file count first and the app count second, so the string
        // resource's placeholders must take them in that order; for example 2 files and 1 app fill
        // them as 2 then 1.
        messageBus.sendMessage(DsMessage.createWithSeverity(String.format(alertMessage, managedFileCount, managedAppCount), SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.INFO));
        logger.debug("[ScanManagerListener][scanComplete] - end");
    }

    @Override
    public boolean defUpdateFailed(final Exception exception) {
        // Returning true tells the engine to go on after a failed definition update.
        logger.warning("[ScanManagerListener][defUpdateFailed] - definition updates failed. Will continue scan with old definitions.");
        // Will still continue scan with the local definitions
        return true;
    }
}

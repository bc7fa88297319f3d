/*
 * Builds a debug-report zip, uploads it and reports progress on the message bus. The constructor
 * wires four report items, all writing into the debug report folder. sendReport runs them in a
 * fixed order: each item writes its list file, ReportZipper packs those files into an archive in
 * the same folder, and FileUploader sends it under a descriptive name. If the upload fails, the
 * archive is copied to the storage root. A status message is posted before and after, and the list
 * files and archive are then deleted. submitReport moves this work onto the injected executor.
 */
package net.quaritor.mobicontrol.debugreport;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.debugreport.items.ConfigurationReportItem;
import net.quaritor.mobicontrol.debugreport.items.DatabaseReportItem;
import net.quaritor.mobicontrol.debugreport.items.ReportCollectorSet;
import net.quaritor.mobicontrol.debugreport.ReportItem;
import net.quaritor.mobicontrol.debugreport.items.SnapshotReportItem;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.snapshot.SnapshotSession;
import net.quaritor.mobicontrol.storage.DatabaseNameAnnotation;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.upload.FileUploader;
import net.quaritor.mobicontrol.util.DateUtils;
import net.quaritor.mobicontrol.util.StreamUtils;

public class DebugReporter {

    private static final String ACTION_PATH = "net.quaritor.mobicontrol.send.debug.report";

    private final String deviceId;

    private final ReportItem[] collectors;

    @Inject
    private Environment2 settings;

    @Inject
    private ReportCollectorSet collectorSet;

    @Inject
    private AgentManager deviceInfo;

    @Inject
    private LogDispatcher logger;

    @Inject
    private SnapshotSession fileSystem;

    @Inject
    private AgentConfiguration connectivity;

    @Inject
    private Context context;

    @Inject
    private ExecutorService executor;

    @Inject
    private FileUploader diagnostics;

    @Inject
    ConnectionSettings reportStorage;

    @Inject
    @DatabaseNameAnnotation
    private String reportKey;

    @Inject
    private MessageBus eventBus;

    @Inject
    public DebugReporter(final String deviceId) {
        // Fields are member-injected here, so injectMembers must run before settings, logger and
        // the other fields are read below; otherwise they would still be null.
        BaseApplication.getInjector().injectMembers(this);
        final String baseDirectory = settings.getDebugReportFolder();
        this.deviceId = deviceId;

        // Order matters, because collectAll writes lists in array order. FileListCollector comes
        // last, so its recursive listing of the report folder's parent already sees the list files
        // the other items wrote.
        collectors = new ReportItem[]{
                new SnapshotReportItem(logger, settings, baseDirectory, fileSystem),
                new ConfigurationReportItem(logger, collectorSet, connectivity, baseDirectory),
                new DatabaseReportItem(logger, baseDirectory, context, reportKey, settings),
                new FileListCollector(logger, baseDirectory)
                };
    }

    private void collectAll() {
        for (ReportItem item : collectors) {
            item.writeList();
        }

        // The archive is written inside the same folder it zips, but ReportZipper only adds the
        // file names each item declares, so the archive never packs itself.
        createArchive(settings.getDebugReportFolder(), buildArchivePath());
    }

    private void cleanUp(final String file) {
        for (ReportItem item : collectors) {
            item.deleteList();
        }
        new File(file).delete();
    }

    private String buildArchiveName() {
        final Optional<String> deviceNameOptional = reportStorage.getDeviceName();
        final String deviceName = deviceNameOptional.isPresent() ? deviceNameOptional.get() : "";
        final String timeStamp = DateUtils.format(new Date());
        final Optional<String> deviceIdOptional = reportStorage.getDeviceId();
        final String deviceIdString = deviceIdOptional.isPresent() ? deviceIdOptional.get() : "";
        final Optional<String> siteNameOptional = reportStorage.getSiteName();
        final String siteName = siteNameOptional.isPresent() ? siteNameOptional.get() : "";

        // With debug mode off, site "Main Site", device "Pixel-7" and id "X1", this starts
        // "_Main_Site_Pixel_7_" and ends "_X1.zip". Absent optionals leave empty slots, giving
        // runs of underscores.
        final String reportName = String.format("%s_%s_%s_%s_%s.zip",
                deviceInfo.isDebugMode() ? "debug" : "",
                siteName,
                deviceName,
                timeStamp,
                deviceIdString
        );

        // Spaces, hyphens and colons, including any the timestamp format produces, all become
        // underscores.
        return reportName
                .replace(' ', '_')
                .replace('-', '_')
                .replace(':', '_');
    }

    private void createArchive(final String baseDirectory, final String zipOutputFile) {
        ReportZipper zipper = null;
        try {
            zipper = ReportZipper.openZip(zipOutputFile, logger);
            zipper.addItems(baseDirectory, collectors);
        } catch (FileNotFoundException ex) {
            // Only opening the output file throws this. Nothing is archived then, and the upload
            // step works with whatever exists at the archive path.
            logger.errorWithCause(String.format("[DebugReport] file [%s] not found", zipOutputFile), ex);
        } finally {
            StreamUtils.closeQuietly(zipper);
        }
    }

    private String buildArchivePath() {
        // Plain concatenation, so the folder string must end with a separator: "/data/debug/" and
        // id "abc" give "/data/debug/abc.zip".
        return settings.getDebugReportFolder() + deviceId + ".zip";
    }

    public void submitReport() {
        // Returns at once. The caller learns the outcome only through the REPORT_SENT or
        // REPORT_FAILED bus message.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                sendReport();
            }
        });
    }

    private void copyToSdCard(final String sourcePath) {
        final File srcFile = new File(sourcePath);
        // A missing archive is skipped silently. Copy errors are logged and not rethrown, so
        // sendReport still reaches its finally block.
        if (srcFile.exists()) {
            final File dstFile = new File(settings.getRootPath(), srcFile.getName());
            try {
                StreamUtils.copyFile(srcFile, dstFile);
            } catch (Exception e) {
                logger.errorf("[%s][copyReportToSDCard] failed to copy '%s' to '%s' - %s",
                        getClassName(), srcFile.getPath(), dstFile.getPath(), e.getMessage()
                );
            }
        }
    }

    /**
     * Synchronized because every run reuses the same list files and archive path; overlapping runs
     * would overwrite or delete each other's files.
     */
    final synchronized void sendReport() {
        eventBus.sendMessage(Message2.create(ACTION_PATH, ReportStatus.REPORT_SENDING.toString()));
        boolean sent = false;
        try {
            collectAll();
            final String archive = buildArchivePath();
            sent = diagnostics.upload(archive, buildArchiveName());
            if (!sent) {
                // The copy must happen here, before the finally block's cleanUp deletes the
                // archive.
                copyToSdCard(archive);
            }
        } finally {
            // Runs even if collection or upload throws. In that case sent stays false, so
            // REPORT_FAILED is posted.
            eventBus.sendMessage(Message2.create(ACTION_PATH, sent ? ReportStatus.REPORT_SENT.toString() : ReportStatus.REPORT_FAILED.toString()));
            cleanUp(buildArchivePath());
        }
    }

    private String getClassName() {
        return this.getClass().getSimpleName();
    }

}

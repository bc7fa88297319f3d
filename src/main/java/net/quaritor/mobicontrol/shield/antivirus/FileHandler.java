/*
 * Handles infected files the way ApplicationHandler handles apps. neutralize() checks the engine's
 * ignore list by path and notifies the server. It then either quarantines the file through
 * QuarantineProcessor with an inner Delegate or deletes it from disk. The quarantine and delete
 * flags are read from the stored policy on each call. refreshWhitelist() prunes the engine's
 * found-file list after the ignore list changes, matching entries by path.
 */
package net.quaritor.mobicontrol.shield.antivirus;

import android.content.Context;

import com.google.inject.Inject;
import com.obdator.engine.MalwareFoundFileList;
import com.obdator.engine.MalwareFoundItem;
import com.obdator.engine.MalwareFoundItemApp;
import com.obdator.engine.MalwareFoundItemFile;
import com.obdator.engine.MalwareFoundType;
import com.obdator.engine.MalwareIgnoreList;
import com.obdator.engine.QuarantineDelegate;
import com.obdator.engine.QuarantineItem;

import java.io.File;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.shield.quarantine.QuarantineProcessor;

/**
 * Neutralises the malware files the engine finds, as the antivirus policy says. A file on the
 * engine's ignore list (the policy's whitelist) is left alone; any other is reported to the server
 * and then moved into the quarantine when the policy quarantines infected files, or else deleted
 * when it deletes them.
 */
public class FileHandler {

    private final Context context;
    private final AntivirusConfigStorage configStorage;
    private final QuarantineProcessor quarantineProcessor;
    private final MalwareFileNotifier notifier;
    private final LogDispatcher logger;

    @Inject
    public FileHandler(final Context context, final AntivirusConfigStorage configStorage,
                       final QuarantineProcessor quarantineProcessor, final MalwareFileNotifier notifier,
                       final LogDispatcher logger) {
        this.context = context;
        this.configStorage = configStorage;
        this.quarantineProcessor = quarantineProcessor;
        this.notifier = notifier;
        this.logger = logger;
    }

    /**
     * There is no null check here, so file must be non-null; its path is read straight away.
     */
    public void neutralize(final MalwareFoundItemFile file) {
        if (isWhitelisted(file.getFilePath())) {
            logger.debugf("[FileHandler][neutralize] - whitelisted: %s", file.getFilePath());
            return;
        }
        // The server is notified before the file is quarantined or deleted, so the report goes out
        // even when that step fails.
        notifier.sendDetectionNotification(file);
        final AntivirusConfig config = configStorage.get();
        // Quarantine wins when both flags are set; the delete flag then only decides what happens
        // if the quarantine fails.
        if (config.isQuarantineInfectedFile()) {
            try {
                quarantineProcessor.startQuarantine(file, new Delegate(config.isDeleteInfectedFile()));
            } catch (MobiControlException e) {
                // A failed quarantine start is only logged; the file stays in place and stays on
                // the found list.
                logger.errorWithCause("[FileHandler][neutralize] - quarantine failed", e);
            }
        } else if (config.isDeleteInfectedFile()) {
            final File infected = new File(file.getFilePath());
            // A file that is already gone counts as deleted, so its stale entry is still removed.
            // If delete() returns false, the entry stays on the found list.
            if (!infected.exists() || infected.delete()) {
                MalwareFoundFileList.removeFile(context, file.getFilePath());
            }
        }
    }

    /**
     * Drops from the engine's list of found files those the whitelist now holds.
     */
    public void refreshWhitelist() {
        // The loop iterates backwards because removeFile shrinks the list; a forward loop would
        // skip the entry that moves into the removed slot.
        for (int i = MalwareFoundFileList.size(context) - 1; i >= 0; i--) {
            final String filePath = MalwareFoundFileList.get(context, i).getFilePath();
            if (isWhitelisted(filePath)) {
                MalwareFoundFileList.removeFile(context, filePath);
            }
        }
    }

    private boolean isWhitelisted(final String filePath) {
        return MalwareIgnoreList.indexOfFile(context, filePath) >= 0;
    }

    /**
     * The engine's calls during the quarantine of one file.
     */
    private final class Delegate implements QuarantineDelegate {
        /**
         * This is fixed from the policy at quarantine start, so later policy changes do not affect
         * this quarantine's failure handling.
         */
        private final boolean removeOnFailure;

        Delegate(final boolean removeOnFailure) {
            this.removeOnFailure = removeOnFailure;
        }

        @Override
        public void quarantineStart() {
        }

        @Override
        public void quarantineProgressUpdate(final MalwareFoundType type, final String name, final int percentDone) {
        }

        /**
         * A file that cannot be moved into the quarantine is still deleted when the policy deletes
         * infected files.
         */
        @Override
        public boolean quarantineFailure(final MalwareFoundItem item, final Exception exception) {
            logger.errorWithCausef(exception, "[FileHandler][quarantineFailure] - %s", item);
            return removeOnFailure;
        }

        @Override
        public boolean uninstallApp(final MalwareFoundItemApp app, final QuarantineItem quarantineItem) {
            // Files have no package to uninstall, so this always answers false.
            return false;
        }

        @Override
        public void quarantineComplete(final int failures) {
            logger.debugf("[FileHandler][quarantineComplete] - failures: %d", failures);
        }
    }
}

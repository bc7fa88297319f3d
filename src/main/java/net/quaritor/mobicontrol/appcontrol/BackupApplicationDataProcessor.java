/*
 * Runs application-data backup and restore requests through the task executor. Each request's
 * parameter map is parsed into backup entries, and each entry's package name and file name go to
 * the application control manager. A failing package does not stop the loop: its name is
 * collected, and after all entries are tried one error message listing the failures is sent on the
 * message bus. Backup and restore share the same parsing, failure collection and message building,
 * and differ only in which manager call they make.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.util.ParameterMap;

public class BackupApplicationDataProcessor {

    private final TaskExecutor executionPipeline;
    private final SamsungMdmV3ApplicationControlManager samsungMdmV3ApplicationControlManager;
    private final MessageBus messageBus;

    @Inject
    public BackupApplicationDataProcessor(final TaskExecutor executionPipeline, final LogDispatcher logger, final SamsungMdmV3ApplicationControlManager samsungMdmV3ApplicationControlManager, final MessageBus messageBus) {
        this.executionPipeline = executionPipeline;
        this.samsungMdmV3ApplicationControlManager = samsungMdmV3ApplicationControlManager;
        this.messageBus = messageBus;
    }

    /**
     * The work is wrapped in a PipelineTask handed to the executor, so the executor decides when
     * and on which thread it runs. The parameter map is captured by the anonymous task.
     */
    public void backup(final ParameterMap data) {
        executionPipeline.execute(new PipelineTask<BackupApplicationDataProcessor, FeatureException>() {
            @Override
            protected void executeInternal() {
                backupApplicationDataBackup(data);
            }
        });
    }

    public void restore(final ParameterMap data) {
        executionPipeline.execute(new PipelineTask<BackupApplicationDataProcessor, FeatureException>() {

            @Override
            protected void executeInternal() throws FeatureException {
                restoreApplicationDataBackup(data);
            }
        });
    }

    final void backupApplicationDataBackup(ParameterMap data) {
        ApplicationBackupSettings applicationBackupSettings = ApplicationBackupSettings.fromKetValueString(data);
        List<BackupEntry> backupEntries = applicationBackupSettings.getBackupEntryList();
        List<String> failedPackageBackup = new ArrayList<>();
        // An empty entry list makes no manager calls and sends no message.
        for (BackupEntry backupEntry : backupEntries) {
            try {
                samsungMdmV3ApplicationControlManager.backupApplicationData(backupEntry.getPackageName(), backupEntry.getFileName());
            } catch (ApplicationControlManagerException e) {
                failedPackageBackup.add(backupEntry.getPackageName());
            }
        }
        // A message goes out only when at least one package failed, and it lists every failed
        // package in one message.
        if(!failedPackageBackup.isEmpty()){
            messageBus.sendMessage(buildMessageForDs(failedPackageBackup));
        }

    }

    /**
     * Builds the fixed prefix followed by each package name and a newline, with ERROR severity and
     * the DEVICE_ERROR event type. For example, failures of a.b and c.d give "Failed to backup
     * apps:a.b\nc.d\n". Restore failures use this same text.
     */
    private Message2 buildMessageForDs(final List<String> failedPackageBackup){
        StringBuffer msg = new StringBuffer();
        msg.append("Failed to backup apps:");
        for(String packageName : failedPackageBackup){
            msg.append(packageName);
            msg.append('\n');
        }
        return DsMessage.createWithSeverity(msg.toString(), SecurityEventType.DEVICE_ERROR, MessageSeverity.ERROR);
    }

    final void restoreApplicationDataBackup(ParameterMap data) throws FeatureException {
        ApplicationBackupSettings applicationBackupSettings = ApplicationBackupSettings.fromKetValueString(data);
        List<BackupEntry> backupEntries = applicationBackupSettings.getBackupEntryList();
        List<String> failedPackageRestore = new ArrayList<>();
        for (BackupEntry backupEntry : backupEntries) {
            try {
                // Each entry's stored file name is passed back to the manager as the source for
                // that package's data.
                samsungMdmV3ApplicationControlManager.restoreApplicationData(backupEntry.getPackageName(), backupEntry.getFileName());
            } catch (ApplicationControlManagerException e) {
                failedPackageRestore.add(backupEntry.getPackageName());
            }
        }
        if(!failedPackageRestore.isEmpty()){
            messageBus.sendMessage(buildMessageForDs(failedPackageRestore));
        }
    }

}

/*
 * Message receiver that removes installer packages once the agent is device admin. On any
 * subscribed message it asks the subclass whether admin is active. If so, it hands a removal pass
 * to the TaskExecutor. The pass lists installed programs, matches their names against a fixed
 * pattern, and uninstalls each match.
 */
package net.quaritor.mobicontrol.installer;

import com.google.inject.Inject;

import java.util.List;
import java.util.regex.Pattern;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;

import org.jetbrains.annotations.NotNull;

public abstract class BaseUninstallInstaller implements MessageReceiver {

    private final ApplicationService applicationService;

    private final ApplicationInstallationService applicationInstallationService;

    private final LogDispatcher logger;

    private final TaskExecutor taskRunner;

    @Inject
    public BaseUninstallInstaller(
            @NotNull ApplicationService applicationService,
            @NotNull ApplicationInstallationService applicationInstallationService,
            @NotNull TaskExecutor taskRunner,
            @NotNull LogDispatcher logger
    ) {
        this.applicationService = applicationService;
        this.applicationInstallationService = applicationInstallationService;
        this.taskRunner = taskRunner;
        this.logger = logger;
    }

    @Override
    public void receive(Message2 msg) {
        logger.debugf("[BaseUninstallInstaller][receive] - begin - message: %s", msg.toString());
        // The message content is only logged; any delivered message leads to the same check and
        // pass.
        if (isAdminActive()) {
            logger.debug("[BaseUninstallInstaller][receive]$[run] - begin");

            // The pass runs as a pipeline task rather than inline, so receive returns after
            // scheduling and does not wait for the uninstalls.
            taskRunner.execute(new PipelineTask<Object, Throwable>() {
                @Override
                protected void executeInternal() throws Throwable {
                    uninstallInstallers();
                }
            });
            logger.debug("[BaseUninstallInstaller][receive]$[run] - end");

        } else {
            logger.debug("[BaseUninstallInstaller][receive]$[run] - device is not admin so it can not remove installer");
        }
        logger.debug("[BaseUninstallInstaller][receive] - end");
    }

    protected abstract boolean isAdminActive();

    /**
     * Synchronized on the instance, so passes started by messages that arrive close together run
     * one after another instead of overlapping.
     */
    final synchronized void uninstallInstallers() {
        logger.debug("[BaseUninstallInstaller][uninstallInstaller] - begin");
        try {
            // Case-insensitive. find() matches a name containing either keyword with "installer"
            // somewhere after it. For example, a name with "installer" only before the keyword
            // does not match.
            Pattern regExpr = Pattern.compile("(?i)((.*mobicontrol)|(.*honeywell))(.*(installer).*)");
            List<String> pkgs = applicationService.getInstalledPrograms();
            for (String pkg : pkgs) {
                if (regExpr.matcher(pkg).find()) {
                    logger.infof("[BaseUninstallInstaller] Removing agent installer {pkg=%s} ..", pkg);
                    applicationInstallationService.uninstallApplication(pkg);
                }
            }
        } catch (ApplicationServiceException e) {
            // An ApplicationServiceException anywhere in the try ends the whole pass, so remaining
            // packages wait for the next message.
            logger.errorWithCause("[BaseUninstallInstaller][uninstallInstaller] - error!", e);
        }
        logger.debug("[BaseUninstallInstaller][uninstallInstaller] - end");
    }

}

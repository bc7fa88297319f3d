/*
 * Applies enrollment settings read from the front of a task's parameter queue, then runs the
 * inherited resource download on what remains of that same queue. processWith first consumes five
 * entries through createEnrollmentConfig. It then either stores connection parameters and
 * refreshes root certificates, or builds an EnrollmentModel and enrolls through the activity
 * controller. Because the queue is shared, the enrollment entries must be polled before
 * super.processWith, which expects the transfer protocol code next. An enrollment failure is only
 * logged, so the download runs in every case.
 */
package net.quaritor.mobicontrol.common.agent.task;

import com.google.common.base.Optional;

import java.util.Map;
import java.util.Queue;

import net.quaritor.deployment.ConnectionSettings;
import net.quaritor.mobicontrol.common.kickoff.download.TransferHandler;
import net.quaritor.mobicontrol.common.kickoff.download.TransferProtocol;
import net.quaritor.mobicontrol.common.configuration.Attributes;
import net.quaritor.mobicontrol.common.configuration.JobController;
import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivityController;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentManager;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentModel;
import net.quaritor.mobicontrol.common.kickoff.services.KickoffException;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.ssl.RootCertificateManager;
import net.quaritor.ssl.RootCertificateStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Task that applies an enrollment configuration and then downloads a resource.
 *
 */
public class EnrollmentConfigurationTask2 extends ResourceDownloadTask {

    private final LogDispatcher logger;
    private final EnrollmentManager kickoffService;
    private final RootCertificateStorage rootCertificateStorage;
    private final RootCertificateManager rootCertificateManager;
    private final BaseEnrollmentActivityController enrollmentService;
    private final ConnectionSettings enrollmentConfigurator;

    /**
     * The download handler map and the event journal go to ResourceDownloadTask unchanged; the
     * other collaborators serve the enrollment step.
     */
    public EnrollmentConfigurationTask2(EnrollmentManager kickoffService,
                                        RootCertificateStorage rootCertificateStorage,
                                        RootCertificateManager rootCertificateManager,
                                        ConnectionSettings enrollmentConfigurator,
                                        BaseEnrollmentActivityController enrollmentService,
                                        Map<TransferProtocol, TransferHandler> downloaderByType,
                                        EventJournal eventJournal,
                                        LogDispatcher logger) {
        super(downloaderByType, eventJournal);
        this.kickoffService = kickoffService;
        this.rootCertificateStorage = rootCertificateStorage;
        this.rootCertificateManager = rootCertificateManager;
        this.enrollmentConfigurator = enrollmentConfigurator;
        this.enrollmentService = enrollmentService;
        this.logger = logger;
    }

    @Override
    public void processWith(@NotNull Queue<String> data, @NotNull Attributes attributes, @NotNull JobController resultCallback,
                        @NotNull TaskExecutor executor) {
        EnrollmentConfig enrollmentConfig = createEnrollmentConfig(data);
        // The EnrollmentConfig built from the queue decides which of the two paths runs.
        if (enrollmentConfig.isDirectEnrollment()) {
            enrollmentConfigurator.setConnectionParams(enrollmentConfig.getEnrollmentId(),
                    enrollmentConfig.getSiteName(), enrollmentConfig.getDeviceClass());

            if (enrollmentConfig.isDirectEnrollment()) {
                String rootCa = enrollmentConfig.getRootCertificate();
                // These three calls run in a fixed sequence: remove backup certificates, store the
                // root CA from the fifth queue entry for the installer, then import from settings
                // storage; an absent fifth entry arrives here as an empty string, not null.
                rootCertificateManager.removeBackupCertificates();
                rootCertificateStorage.storeRootCaForInstaller(rootCa);
                rootCertificateManager.importCertificatesFromSettingsStorage();
            }
        } else {
            doEnrollment(buildEnrollmentRequest(enrollmentConfig));
        }

        // Runs after either branch, including when enroll threw, with the queue already advanced
        // past the five enrollment entries.
        super.processWith(data, attributes, resultCallback, executor);
    }

    private EnrollmentConfig createEnrollmentConfig(Queue<String> params) {
        // Logged before any polling, so the count includes the entries the download step will
        // consume.
        logger.debugf("[EnrollmentConfigurationTask][createEnrollmentConfig] data size = %s", String.valueOf(params.size()));

        // poll returns null on an exhausted queue, so a missing domain, username or password
        // reaches EnrollmentConfig as null; only the root CA gets a default.
        String domain = params.poll();
        String username = params.poll();
        String password = params.poll();
        // the fourth value is not used
        params.poll();
        // For example, a queue of exactly four entries leaves rootCa as "".
        String rootCa = Optional.fromNullable(params.poll()).or("");

        EnrollmentConfig enrollmentConfig = new EnrollmentConfig(domain, username, password, rootCa);

        // The password is left out of this log line.
        logger.debugf("[EnrollmentConfigurationTask][createEnrollmentConfig] Enrollment configuration domain '%s', username '%s'", domain, username);

        return enrollmentConfig;
    }

    private EnrollmentModel buildEnrollmentRequest(EnrollmentConfig enrollmentConfig) {
        // Uses the same three getters that the direct path passes to setConnectionParams.
        return kickoffService.createEnrollmentModel(enrollmentConfig.getEnrollmentId(), enrollmentConfig.getSiteName(), enrollmentConfig.getDeviceClass());
    }

    private void doEnrollment(EnrollmentModel enrollmentModel) {
        try {
            // KickoffException is logged with its cause and not rethrown; any runtime exception
            // still propagates out of processWith.
            enrollmentService.enroll(enrollmentModel);
        } catch (KickoffException e) {
            logger.errorWithCause("[EnrollmentConfigurationTask][doEnrollment] ", e);
        }
    }
}

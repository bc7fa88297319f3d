/*
 * Chooses which installer controller the injector builds for enrollment: the MDM controller when
 * the build lacks the release signature but matches the system signature, the generic controller
 * otherwise.
 */
package net.quaritor.mobicontrol.ui;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.common.kickoff.services.BaseEnrollmentActivityController;
import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;

public class InstallerActivityControllerProvider implements Provider<BaseEnrollmentActivityController> {
    private final Injector injector;
    private final ApplicationSignatureDetector detector;

    @Inject
    public InstallerActivityControllerProvider(final Injector injector, final ApplicationSignatureDetector detector) {
        this.injector = injector;
        this.detector = detector;
    }

    @Override
    public BaseEnrollmentActivityController get() {
        BaseInstallerActivityController controller;
        // For example, a release-signed build always gets the generic controller, whatever
        // matchesSystemSignature returns.
        if (!detector.isReleaseSignature() && detector.matchesSystemSignature()) {
            controller = injector.getInstance(MdmInstallerActivityController.class);
        } else {
            controller = injector.getInstance(GenericInstallerActivityController.class);
        }
        return controller;
    }
}

/*
 * Guice provider that picks the ApplicationInstallationManager on each get(). It returns the
 * Samsung implementation when the signature detector matches the system signature, and the dummy
 * implementation otherwise. Both come from the injector, so their own dependencies are injected.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;

public class SumsungApplicationInstallationManagerProvider implements Provider<ApplicationInstallationManager> {
    private final Injector injector;
    private final ApplicationSignatureDetector detector;

    @Inject
    public SumsungApplicationInstallationManagerProvider(Injector injector, ApplicationSignatureDetector detector) {
        this.injector = injector;
        this.detector = detector;
    }

    @Override
    public ApplicationInstallationManager get() {
        // The provider keeps no cached choice; the detector is asked again on every get().
        if (detector.matchesSystemSignature()) {
            return injector.getInstance(SamsungApplicationInstallationManager.class);
        } else {
            return injector.getInstance(DummyApplicationInstallationManager.class);
        }
    }
}

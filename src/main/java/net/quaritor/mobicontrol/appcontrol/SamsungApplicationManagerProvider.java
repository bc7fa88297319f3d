/*
 * Picks the ApplicationManager implementation when Guice asks for one: MdmV1ApplicationManager if
 * this app matches the system signature, GenericApplicationManager otherwise. Both come from the
 * injector, so their own dependencies are resolved there. The module binds this provider in
 * singleton scope, so the choice is made once per injector.
 */
package net.quaritor.mobicontrol.appcontrol;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;

public class SamsungApplicationManagerProvider implements Provider<ApplicationManager> {

    private final Injector injector;
    private final ApplicationSignatureDetector applicationSignatureDetector;

    @Inject
    public SamsungApplicationManagerProvider(final Injector injector, final ApplicationSignatureDetector applicationSignatureDetector) {
        this.injector = injector;
        this.applicationSignatureDetector = applicationSignatureDetector;
    }

    @Override
    public ApplicationManager get() {
        if (applicationSignatureDetector.matchesSystemSignature()) {
            return injector.getInstance(MdmV1ApplicationManager.class);
        }
        return injector.getInstance(GenericApplicationManager.class);
    }
}

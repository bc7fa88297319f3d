/*
 * Supplies an Integer method id through Guice's raw Provider interface. The id depends on whether
 * ApplicationSignatureDetector reports a release signature, and get simply delegates to
 * resolveMethodId.
 */
package net.quaritor.mobicontrol;

import com.google.inject.Inject;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;

/**
 * Provides the method id depending on whether the application has a release signature.
 */
public class MethodIdProvider implements Provider {

    private final ApplicationSignatureDetector applicationSignatureDetector;
    private final LogDispatcher logger;

    @Override
    public Object get() {
        return resolveMethodId();
    }

    @Inject
    public MethodIdProvider(ApplicationSignatureDetector detector, LogDispatcher logger) {
        applicationSignatureDetector = detector;
        this.logger = logger;
    }

    public Integer resolveMethodId() {
        // Starts at 95 and switches to 85 only for a release signature. The debug line asks the
        // detector a second time instead of reusing the first answer.
        Integer methodId = 95;
        if (applicationSignatureDetector.isReleaseSignature()) {
            methodId = 85;
        }
        logger.debug("[MethodIdProvider] Is applicationSignatureDetector.isSotiReleaseSignature: "+applicationSignatureDetector.isReleaseSignature());
        return methodId;
    }
}

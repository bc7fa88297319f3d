/*
 * Pipeline exception handler that passes the feature named in a FeatureException to the
 * missing-feature handler; any other Throwable is ignored.
 */
package net.quaritor.mobicontrol.reinforcement;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.pipeline.ExceptionHandler;

import org.jetbrains.annotations.NotNull;

public class FeatureErrorHandler implements ExceptionHandler {

    private final MissingFeatureHandler errorReporter;

    @Inject
    public FeatureErrorHandler(@NotNull MissingFeatureHandler errorReporter) {
        this.errorReporter = errorReporter;
    }

    @Override
    public void handle(@NotNull Throwable ex) {
        // Subclasses of FeatureException also match; other exception types fall through with no
        // action.
        if (ex instanceof FeatureException) {
            final String featureName = ((FeatureException) ex).getFeature();
            errorReporter.handleMissing(featureName);
        }
    }
}

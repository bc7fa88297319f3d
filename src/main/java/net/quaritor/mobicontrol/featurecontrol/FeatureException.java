/*
 * Narrows the reinforcement exception to one fixed feature name; because it extends that type,
 * code that catches the base exception also catches these.
 */
package net.quaritor.mobicontrol.featurecontrol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Failure of a device feature; carries a message rather than a feature name, and is reported as a
 * failure of the "featurecontrol" feature.
 */
public class FeatureException extends net.quaritor.mobicontrol.reinforcement.FeatureException {
    /**
     * Every constructor passes this as the feature name, whatever the message or cause.
     */
    public static final String FEATURE_NAME = "featurecontrol";

    public FeatureException(@NotNull final String message) {
        super(FEATURE_NAME, message);
    }

    public FeatureException(@NotNull final String message, @Nullable final Throwable cause) {
        super(FEATURE_NAME, message, cause);
    }

    public FeatureException(@Nullable final Throwable cause) {
        super(FEATURE_NAME, cause);
    }
}

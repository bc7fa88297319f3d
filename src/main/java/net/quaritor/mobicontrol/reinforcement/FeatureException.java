/*
 * Failure tied to a feature name, which each constructor stores alongside the message and cause
 * passed up to MobiControlException.
 */
package net.quaritor.mobicontrol.reinforcement;

import java.util.List;

import net.quaritor.mobicontrol.MobiControlException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FeatureException extends MobiControlException {
    private final String feature;

    public FeatureException(@NotNull String feature, @Nullable List<FeatureException> exceptions) {
        super();
        this.feature = feature;
    }

    /**
     * Use when there is no message or cause to pass on.
     */
    public FeatureException(@NotNull String feature) {
        super();
        this.feature = feature;
    }

    public FeatureException(@NotNull String feature, @NotNull String message) {
        super(message);
        this.feature = feature;
    }

    public FeatureException(@NotNull String feature, @NotNull String message, @Nullable Throwable cause) {
        super(message, cause);
        this.feature = feature;
    }

    public FeatureException(@NotNull String feature, @Nullable Throwable cause) {
        super(cause);
        this.feature = feature;
    }

    /**
     * Returns the name given at construction; FeatureErrorHandler reads it to report which feature
     * failed.
     */
    public String getFeature() {
        return feature;
    }
}

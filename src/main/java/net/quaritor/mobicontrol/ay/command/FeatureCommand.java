/*
 * Maps apply-handler arguments onto the FeatureProcessor: an empty argument list applies the
 * feature policy, a first argument of "wipe" clears it, and anything else fails without touching
 * the processor. Both paths use the processor's reporting variants, and a FeatureException from
 * either is rethrown wrapped in ApplyException.
 */
package net.quaritor.mobicontrol.ay.command;

import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.script.CommandResult;

import org.jetbrains.annotations.NotNull;

/**
 * {@link ApplyHandler} for applying and clearing feature policies.
 */
public class FeatureCommand implements ApplyHandler {
    protected static final String FEATURE_WIPE = "wipe";

    private final FeatureProcessor featureProcessor;

    public FeatureCommand(@NotNull final FeatureProcessor featureProcessor) {
        this.featureProcessor = featureProcessor;
    }

    @Override
    public CommandResult apply(final String[] args) throws ApplyException {
        try {
            if (args.length == 0) {
                apply();
            } else if (args.length > 0 && FEATURE_WIPE.equals(args[0])) {
                wipe();
            } else {
                return CommandResult.failed();
            }
            // Reached only after apply or wipe returned normally; extra arguments after "wipe" are
            // ignored.
            return CommandResult.ok();
        } catch (FeatureException e) {
            throw new ApplyException(e);
        }
    }

    protected void apply() throws FeatureException {
        featureProcessor.applyWithReporting();
    }

    protected void wipe() throws FeatureException {
        featureProcessor.wipeWithReporting();
    }
}

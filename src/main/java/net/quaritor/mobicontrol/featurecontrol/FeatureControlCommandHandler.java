/*
 * Runs the apply command over the injected feature set: apply turns the one optional argument into
 * apply or wipe mode and wraps a single pass in a report task, and runAll visits every feature,
 * logging each failure and keeping the first. That first failure reaches apply both by being
 * thrown from the task and through a one-element array, and it ends up as an ApplyException after
 * reporting finishes.
 */
package net.quaritor.mobicontrol.featurecontrol;

import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.ay.command.ApplyException;
import net.quaritor.mobicontrol.ay.command.ApplyHandler;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportedTask;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.CommandResult;

import org.jetbrains.annotations.NotNull;

/**
 * Handler of {@code apply featurecontrol}: with no arguments every bound feature is applied from
 * its stored settings, with "wipe" every feature is rolled back. A failing feature does not stop the
 * others; the first failure is reported once all have run. Each apply and wipe is reported to the
 * server through the {@link FeatureReportService}.
 */
public class FeatureControlCommandHandler implements ApplyHandler {
    /**
     * Compared case-sensitively with the first argument only; any further arguments are ignored,
     * so "wipe x" still wipes.
     */
    static final String WIPE = "wipe";

    /**
     * Guice's multibound set keeps binding order, so features run in the order the active module
     * chain adds them.
     */
    private final Set<RollbackableFeature> features;
    private final FeatureReportService reportService;
    private final LogDispatcher logger;

    @Inject
    public FeatureControlCommandHandler(@FeatureProcessor @NotNull final Set<RollbackableFeature> features,
                                        @NotNull final FeatureReportService reportService,
                                        @NotNull final LogDispatcher logger) {
        this.features = features;
        this.reportService = reportService;
        this.logger = logger;
    }

    @Override
    public CommandResult apply(final String[] args) throws ApplyException {
        final boolean wipe;
        if (args.length == 0) {
            wipe = false;
        } else if (WIPE.equals(args[0])) {
            wipe = true;
        } else {
            // Fails before any feature runs or any report is made.
            logger.errorf("[%s] unknown argument '%s'", getClass().getSimpleName(), args[0]);
            return CommandResult.failed();
        }

        // The report service records the task's failure instead of passing it on, so it is kept here.
        final FeatureException[] failure = new FeatureException[1];
        try {
            reportService.runWithReport(PayloadType.DeviceFeatureControl, new ReportedTask() {
                @Override
                public void run() throws FeatureException {
                    // The anonymous class can capture only effectively final locals, hence the
                    // array slot instead of a plain variable.
                    failure[0] = runAll(wipe);
                    if (failure[0] != null) {
                        throw failure[0];
                    }
                }
            });
        } catch (net.quaritor.mobicontrol.reinforcement.FeatureException e) {
            throw new ApplyException(e);
        }
        // Reached when runWithReport returned normally although the task threw.
        if (failure[0] != null) {
            throw new ApplyException(failure[0]);
        }
        return CommandResult.ok();
    }

    private FeatureException runAll(final boolean wipe) {
        // With features A, B, C where B throws a RuntimeException and C a FeatureException, all
        // three run, both failures are logged, and the result is a new FeatureException wrapping
        // B's.
        FeatureException failure = null;
        for (final RollbackableFeature feature : features) {
            try {
                if (wipe) {
                    feature.rollback();
                } else {
                    feature.apply();
                }
            } catch (FeatureException | RuntimeException e) {
                logger.errorWithCausef(e, "[%s] %s of %s failed", getClass().getSimpleName(),
                        wipe ? "rollback" : "apply", feature.getClass().getSimpleName());
                if (failure == null) {
                    failure = e instanceof FeatureException ? (FeatureException) e : new FeatureException(e);
                }
            }
        }
        return failure;
    }
}

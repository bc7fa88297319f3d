/*
 * Each reporting entry point wraps apply or wipe in a ReportedTask and passes it to
 * FeatureReportService.runWithReport, along with the payload type the subclass returns. The
 * service decides how the run is recorded; this class only supplies the task and its type.
 */
package net.quaritor.mobicontrol.featurereport;

import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Base class for features whose apply and wipe run through the feature report service.
 */
public abstract class ReportingPolicy implements FeatureProcessor{

    private final FeatureReportService reporter;

    public ReportingPolicy(final FeatureReportService reporter) {
        this.reporter = reporter;
    }

    public FeatureReportService getReporter() {
        return reporter;
    }

    @Override
    public void applyWithReporting() throws FeatureException {
        // payloadType() is read again on every call, before the task is handed over.
        reporter.runWithReport(payloadType(), new ReportedTask() {
            @Override
            public void run() throws FeatureException {
                apply();
            }
        });
    }

    @Override
    public void wipeWithReporting() throws FeatureException {
        reporter.runWithReport(payloadType(), new ReportedTask() {
            @Override
            public void run() throws FeatureException {
                wipe();
            }
        });
    }

    /*
    * Returns payload type supported by class
    * */
    protected abstract PayloadType payloadType();
}

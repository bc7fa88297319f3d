/*
 * Binds the generic PopImapListener to PopImapNativeAccountHandler for both subscribed actions, so
 * messages are handled with numeric native ids; it adds no message handling of its own.
 */
package net.quaritor.mobicontrol.email.popimap;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.email.EmailReaderRegistry;
import net.quaritor.mobicontrol.email.popimap.processor.PopImapListener;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@Subscribe(value = {
        @ActionFilter(value = "net.quaritor.mobicontrol.email.popimap.Processor"),
        @ActionFilter(value = "net.quaritor.mobicontrol.email.error.Processor") })
public class PopImapNativeProcessor extends PopImapListener {

    // The concrete handler type decides which account handler injection supplies; all arguments go
    // straight to the superclass.
    @Inject
    public PopImapNativeProcessor(@NotNull PopImapNativeAccountHandler accountHandler, @NotNull EmailReaderRegistry readerRegistry,
                                  @NotNull TaskExecutor executor, @NotNull FeatureReportService featureReport, @NotNull LogDispatcher logger) {
        super(accountHandler, readerRegistry, executor, featureReport, logger);
    }
}

/*
 * Runs the email policy: apply, wipe and rollback each hand a PipelineTask to the task executor,
 * and that task calls runOperation. runOperation reads every configuration from the reader
 * registry once, then walks POP_IMAP, EXCHANGE and NITRODESK in that order and gives each
 * service's account map to its processor. A service that has configurations but no processor is
 * reported to DS as FEATURE_NOT_SUPPORTED. Wipe then clears the readers and the stored account ID
 * mappings.
 */
package net.quaritor.mobicontrol.email;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.email.account.AccountIdMappingStore;
import net.quaritor.mobicontrol.email.account.AccountType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageBusException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * The policy manager for Email configuration settings.
 * <p/>
 * Services are processed in the following order:
 * <ol>
 * <li>POP_IMAP</li>
 * <li>EXCHANGE</li>
 * <li>NITRODESK</li>
 * </ol>
 */
@AutoRegister
public class EmailPolicyManager implements FeatureProcessor {
    /**
     * A missing entry for a service means it is treated as unsupported on this device.
     */
    private final Map<AccountType, EmailProcessor> processors;
    final EmailReaderRegistry readerRegistry;
    private final TaskExecutor taskExecutor;
    private final MessageBus dsSender;
    private final LogDispatcher logger;
    final AccountIdMappingStore dataCleaner;

    @Inject
    public EmailPolicyManager(@NotNull Map<AccountType, EmailProcessor> processors,
                              @NotNull EmailReaderRegistry readerRegistry,
                              @NotNull AccountIdMappingStore dataCleaner,
                              @NotNull TaskExecutor taskExecutor,
                              @NotNull MessageBus dsSender,
                              @NotNull LogDispatcher logger) {
        this.processors = processors;
        this.dataCleaner = dataCleaner;
        this.taskExecutor = taskExecutor;
        this.dsSender = dsSender;
        this.readerRegistry = readerRegistry;
        this.logger = logger;
    }

    @Override
    public void apply() throws FeatureException {
        // The work is wrapped in a PipelineTask for taskExecutor rather than done directly in this
        // method.
        taskExecutor.execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                runOperation(PolicyOperation.APPLY);
            }
        });
    }

    @Override
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {
        taskExecutor.execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                runOperation(PolicyOperation.WIPE);
                // These run after runOperation, so the processors get the configurations read
                // before the reset.
                readerRegistry.resetAll();
                dataCleaner.deleteAll();
            }
        });
    }

    @Override
    public void rollback() throws FeatureException {
        taskExecutor.execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                runOperation(PolicyOperation.ROLLBACK);
            }
        });
    }

    @Override
    public void applyWithReporting() throws FeatureException {
        // Both reporting variants only delegate; they add no reporting of their own.
        apply();
    }

    @Override
    public void wipeWithReporting() throws FeatureException {
        wipe();
    }


    private static List<AccountType> supportedServices() {
        // This fixed list sets the processing order. Account types that readAll returns but that
        // are not listed here are never processed.
        return Arrays.asList(AccountType.POP_IMAP, AccountType.EXCHANGE, AccountType.NITRODESK);
    }

    final void runOperation(PolicyOperation operation) {
        // The result may have no entry for a service, so the lookup below can return null.
        Map<AccountType, Map<String, EmailTypeBase>> result = readerRegistry.readAll();

        for(AccountType service : supportedServices()) {
            EmailProcessor processor = processors.get(service);
            Map<String, EmailTypeBase> readers = result.get(service);
            if(processor == null) {
                logger.warningf("[%s][call] {%s} Could not find Processor for specified service '%s'.",
                        getClass().getSimpleName(), operation.name(), service.name());

                // The unsupported report is sent only when the service has at least one
                // configuration. A null or empty map produces just the warning.
                if (readers != null && !readers.isEmpty()) {
                    try {
                        dsSender.sendMessage(DsMessage.create(service.name(), SecurityEventType.FEATURE_NOT_SUPPORTED));
                    } catch (MessageBusException e) {
                        logger.errorWithCause("[EmailProcessor][call] - Unsupported feature report failed.", e);
                    }
                }
                continue;
            }
            // If a processor exists but the registry returned no entry for its service, that
            // service is skipped.
            if(readers != null) {
                dispatchOperation(operation, processor, readers);
            }
        }
    }

    /**
     * A FeatureException is caught and logged, so one failing service does not stop the rest of
     * the loop. Other exceptions still propagate out.
     */
    private void dispatchOperation(PolicyOperation operation, EmailProcessor processor, Map<String, EmailTypeBase> readers) {
        try {
            switch(operation) {
                case APPLY: processor.apply(readers); break;
                case WIPE: processor.wipe(readers); break;
                case ROLLBACK: processor.rollback(readers); break;
            }
        } catch (FeatureException e) {
            logger.errorf("[%s][doServiceCall] Error thrown during calling '%s' operation for processor '%s'. %s",
                    getClass().getSimpleName(), operation.name(), processor.getClass().getName(), e);
        }
    }
}

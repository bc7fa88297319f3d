/*
 * Base for kickoff services: it turns an enrollment-ready callback into a single pending
 * AGENT_ENROLLMENT task that the configuration controller collects through createTaskList. Each
 * onEnrollmentReady call discards earlier pending tasks, so only the latest enrollment is
 * scheduled. Subclasses add follow-up tasks by extending applyConfiguration. The step constants
 * number five steps from zero.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import net.quaritor.message.FixedPool;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.common.configuration2.Capability;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.common.configuration.ConfigurationController;
import net.quaritor.mobicontrol.common.configuration.ProcessorFactory;
import net.quaritor.mobicontrol.common.configuration.Task;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.model.AgentConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * Base kickoff service.
 */
public abstract class KickoffServiceBase extends ConfigurationController implements EnrollmentReadyCallback {

    /**
     * STEP_COUNT equals the number of step indexes below, FIRST_STEP 0 through FIFTH_STEP 4.
     */
    public static final int STEP_COUNT = 5;

    public static final int FIRST_STEP = 0;

    public static final int SECOND_STEP = 1;

    public static final int THIRD_STEP = 2;

    public static final int FOURTH_STEP = 3;

    public static final int FIFTH_STEP = 4;

    /**
     * Holds at most one enrollment task between callbacks; createTaskList returns it directly, so
     * later changes are visible to whoever holds it.
     */
    private final List<Task> pendingActions = new ArrayList<>();

    /**
     * Constructor.
     *
     * @param kickoffProviders Kickoff providers.
     * @param logger           Logger.
     */
    public KickoffServiceBase(@NotNull final Map<KickoffType, KickoffType> kickoffProviders,

                              @NotNull final Map<KickoffType, ProcessorFactory> processorFactories,
                              @NotNull final Map<KickoffType, Set<Capability>> capabilitiesMap,
                              @NotNull final AgentConfiguration agentConfiguration,
                              @NotNull final DeviceAdministrationManager adminManager,
                              @NotNull @FixedPool final ExecutorService executorService,
                              @NotNull final MessageBus messageBus,
                              @NotNull final LogDispatcher logger) {
        super(
                kickoffProviders, processorFactories, capabilitiesMap, agentConfiguration, adminManager, executorService,
                messageBus, logger
        );
    }

    @Override
    public void onEnrollmentReady(EnrollmentModel enrollmentModel) {
        // Clearing first means a repeated callback replaces the earlier enrollment instead of
        // queuing a second one.
        pendingActions.clear();

        // Now, schedule enrollment action.
        addEnrollmentAction(
                enrollmentModel.getEnrollmentId(), enrollmentModel.getSiteName(), enrollmentModel.getDeviceClass(), "",
                enrollmentModel.isEnrollmentUrlValid()
        );
    }

    /**
     * Task arguments are positional: id, site, device class, device name (always empty from
     * onEnrollmentReady) and the URL flag as "true" or "false"; for a valid enrollment URL the
     * flag is "true".
     */
    private void addEnrollmentAction(final String enrollmentId, final String siteName, final String deviceClass,
                                     final String deviceName, final boolean isUrl) {
        pendingActions.add(new Task(
                KickoffType.AGENT_ENROLLMENT,
                new String[]{enrollmentId, siteName, deviceClass, deviceName, Boolean.toString(isUrl)}
        ));
    }

    @Override
    protected final Collection<Task> createTaskList() {
        // Returns the live list, not a copy; the method is final so subclasses cannot supply tasks
        // another way.
        return pendingActions;
    }

}

/*
 * Links feature messages to OutOfContactPolicyManager. apply loads the stored policy, starts the
 * manager and journals that the feature is on. wipe stops the manager, clears the stored policy
 * and reloads it. rollback stops the manager and reloads whatever is stored, journalling the
 * feature as off when that policy still has configurations. payloadType labels this policy's
 * reports as OutOfContact.
 */
package net.quaritor.mobicontrol.outofcontact;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.featurereport.ReportingPolicy;

@AutoRegister
public class OutOfContactPolicyProcessor extends ReportingPolicy {

    private final LogDispatcher logger;
    private final OutOfContactPolicyManager policyManager;
    private final PolicyProvider policyStorage;
    private final EventJournal eventLog;
    private final Context context;

    @Inject
    public OutOfContactPolicyProcessor(final OutOfContactPolicyManager policyManager,
            LogDispatcher logger,
            PolicyProvider policyStorage,
            EventJournal eventLog,
            Context context,
            FeatureReportService reportService) {
        super(reportService);
        this.logger = logger;
        this.policyManager = policyManager;
        this.policyStorage = policyStorage;
        this.eventLog = eventLog;
        this.context = context;
    }

    @Override
    @Subscribe(
            filters = @ActionFilter(
                    destination = "net.quaritor.mobicontrol.feature",
                    action = "apply"))
    public void apply() throws FeatureException {

        logger.debug("[OutOfContactPolicyProcessor][apply]OutOfContact: applying the policy..");

        // The policy must be loaded before start, because start's state check only schedules
        // alarms when hasEventConfigs() is true.
        policyManager.updatePolicy(policyStorage);
        policyManager.start();

        eventLog.logInfo(
                context.getResources().getString(
                        StringResourceIds.str_eventlog_action_out_of_contact_on));
    }

    @Override
    @Subscribe(
            filters = @ActionFilter(
                    destination = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {

        logger.debug("[OutOfContactPolicyProcessor][wipe] OutOfContact: wiping the policy..");

        // stop cancels alarms against the in-memory policy before storage is cleared. Reloading
        // afterwards leaves the manager holding an empty policy.
        policyManager.stop();
        policyStorage.clear();
        policyManager.updatePolicy(policyStorage);
    }

    @Override
    @Subscribe(
            filters = @ActionFilter(
                    destination = "net.quaritor.mobicontrol.feature",
                    action = "rollback"))
    public void rollback() throws FeatureException {
        // After rollback no alarms are scheduled and the listener is unregistered, because
        // updatePolicy does not restart them; only a later apply calls start again.
        logger.debug("[OutOfContactPolicyProcessor][rollback] OutOfContact: rolling back the policy..");

        policyManager.stop();
        policyManager.updatePolicy(policyStorage);

        if (policyManager.hasEventConfigs()) {
            eventLog.logInfo(
                    context.getResources().getString(
                            StringResourceIds.str_eventlog_action_out_of_contact_off));
        }
    }

    @Override
    protected PayloadType payloadType() {
        return PayloadType.OutOfContact;
    }
}

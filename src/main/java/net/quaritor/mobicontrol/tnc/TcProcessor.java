/*
 * Feature processor for terms and conditions. apply, run on the TaskExecutor, either removes the
 * T&C pending action when the status is NO_TC, or adds it and requests acceptance for
 * non-permissive statuses. wipe clears TcSettings on the same executor. A device-ready broadcast
 * triggers a check that adds an admin notification when T&C need no flag, the state is known, the
 * feature is permitted and admin is inactive. applyTcState forwards to TcStatusController, forcing
 * the activity open when called from the pending action.
 */
package net.quaritor.mobicontrol.tnc;

import javax.inject.Inject;

import net.quaritor.mobicontrol.MobiControlException;
import net.quaritor.mobicontrol.admin.AdminNotificationManager;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.ReportingAdapter;

@AutoRegister
public class TcProcessor extends ReportingAdapter {

    final TcSettings storage;
    final TcStatusController controller;
    final LogDispatcher logger;
    private final DeviceAdministrationManager adminManager;
    private final AdminNotificationManager notificationManager;
    private final TaskExecutor taskExecutor;

    @Inject
    public TcProcessor(TcSettings storage, TcStatusController controller, LogDispatcher logger,
                       DeviceAdministrationManager adminManager, AdminNotificationManager notificationManager, TaskExecutor taskExecutor) {
        this.storage = storage;
        this.controller = controller;
        this.logger = logger;
        this.adminManager = adminManager;
        this.notificationManager = notificationManager;
        this.taskExecutor = taskExecutor;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void apply() throws FeatureException {
        // The work runs as a PipelineTask on the TaskExecutor rather than on the calling thread.
        taskExecutor.execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                if (storage.getTcStatus() == TcStatus.NO_TC) {
                    controller.removePendingAction();
                    // The removal message is shown only when TcActivity has marked itself visible
                    // through TcSettings.
                    if (storage.isVisible()) {
                        controller.notifyRemoved();
                    }
                } else {
                    // Any status other than NO_TC adds the pending action. A permissive status
                    // stops there; other statuses also request acceptance with fromNotification
                    // false, so TcActivity opens only if Main is visible.
                    controller.addPendingAction();
                    if (!storage.getTcStatus().isPermissive()) {
                        controller.requestAcceptance(false);
                    }
                }
            }            
        });
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"))
    public void updateAgentTcState() {
        logger.debug("[TcProcessor][updateAgentTcState] - begin");
        // Runs on the device-ready broadcast and adds an admin notification only when
        // isNotificationNeeded holds and device administration is not active.
        if (isNotificationNeeded()) {
            logger
                    .debugf("[TcProcessor][updateAgentTcState] - updating agent state, agent is admin:%s", adminManager.isAdminActive());
            if (!adminManager.isAdminActive()) {
                notificationManager.addNotification();
            }
        }
        logger.debug("[TcProcessor][updateAgentTcState] - end");
    }

    /**
     * Apply T&C state.
     * 
     * @param fromNotification
     *            true if acceptance is requested from the pending action.
     */
    public void applyTcState(final boolean fromNotification) {
        controller.requestAcceptance(fromNotification);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.agentWipe"))
    public void wipe() throws FeatureException {
        taskExecutor.execute(new PipelineTask<Void, MobiControlException>() {
            @Override
            protected void executeInternal() throws MobiControlException {
                logger.debugf("[%s][wipe] - begin", getClass());
                storage.clear();
                logger.debugf("[%s][wipe] - end", getClass());
            }
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void rollback() throws FeatureException {
    }
    
    private boolean isNotificationNeeded() {
        // All three must hold: no T&C flag stored, an agent state other than
        // BEFORE_TC_STATUS_KNOWN, and isPermitted true.
        return !storage.hasTcFlag() && storage.getAgentState() != TcEnrollmentState.BEFORE_TC_STATUS_KNOWN && storage.isPermitted();
    }
}

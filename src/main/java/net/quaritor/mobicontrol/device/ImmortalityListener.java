/*
 * Event subscriber that keeps the files managed by ImmortalityManager in step with the agent's
 * lifecycle. Admin enablement, an agent upgrade, or an enrollment success while the device admin
 * is active each hand an install to the injected executor as a Runnable. An agent wipe instead
 * removes those files directly on the thread that delivered the message.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Inject;

import java.io.IOException;
import java.util.concurrent.Executor;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

@AutoRegister
public class ImmortalityListener {

    final LogDispatcher logger;
    final ImmortalityManager immortalityManager;
    private final Executor executor;
    private final AdminContext adminContext;

    @Inject
    public ImmortalityListener(LogDispatcher logger,
                               ImmortalityManager immortalityManager,
                               Executor executor,
                               AdminContext adminContext) {
        this.logger = logger;
        this.immortalityManager = immortalityManager;
        this.executor = executor;
        this.adminContext = adminContext;
    }

    @Subscribe({
            @ActionFilter("net.quaritor.mobicontrol.admin.onEnabled"),
            @ActionFilter("net.quaritor.mobicontrol.AGENT_UPGRADED"),
            @ActionFilter("net.quaritor.mobicontrol.agentWipe"),
            @ActionFilter("net.quaritor.mobicontrol.COMMMGR_ENROLLMENT_OK")
    })
    public void onEvent(Message2 msg) throws MessageException {
        logger.debug("[ImmortalityListener] receive");

        // Actions are compared ignoring case; isReEnrollment runs, and logs, only when neither of
        // the first two actions matched, because || stops at the first true operand.
        if (msg.getAction().equalsIgnoreCase("net.quaritor.mobicontrol.admin.onEnabled")
                || msg.getAction().equalsIgnoreCase("net.quaritor.mobicontrol.AGENT_UPGRADED")
                || isReEnrollment(msg)) {

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        immortalityManager.install();
                    } catch (IOException e) {
                        logger.errorWithCause("Cannot set persistency. ", e);
                    }
                }
            });

        } else if (msg.getAction().equalsIgnoreCase("net.quaritor.mobicontrol.agentWipe")) {
            immortalityManager.reset();
        }

    }

    /**
     * True only for an enrollment-success action while the admin is active; an enrollment without
     * an active admin installs nothing.
     */
    private boolean isReEnrollment(Message2 msg) {
        boolean reEnrolled = msg.getAction().equalsIgnoreCase("net.quaritor.mobicontrol.COMMMGR_ENROLLMENT_OK")
                && adminContext.isAdminActive();
        logger.debugf("[ImmortalityListener][isReEnrollment] agent re-enrolled [%s]", reEnrolled);
        return reEnrolled;
    }
}

/*
 * Reacts to two bus destinations: service startup sets serviceStarted, while the auto-launch
 * destination carries the "activate_auto_lunch" and "resume" actions. An activate message runs
 * autoLaunch only when both flags are already set; otherwise it just sets resumeReady. A resume
 * message runs autoLaunch only while resumeReady is set. autoLaunch clears both flags, then sends
 * an "apply_configuration" message with the URI of each auto-launch menu item in the current
 * profile.
 */
package net.quaritor.mobicontrol.lockdown;

import android.os.Bundle;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.lockdown.menu.MenuItem;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

@Subscribe(filters = {
        @ActionFilter(name = "net.quaritor.mobicontrol.lockdown.autolaunch"),
        @ActionFilter(name = "net.quaritor.mobicontrol.service.startup")
})
public class AutoLaunchListener implements MessageReceiver {

    private final LockdownTemplateService2 profileManager;
    private final MessageBus messageBus;
    private final LogDispatcher logger;

    // Set by an activate message that arrives before both conditions hold, and cleared by
    // autoLaunch. Once set, a later resume or activate message can trigger the launch.
    private boolean resumeReady;
    private boolean serviceStarted;

    @Inject
    public AutoLaunchListener(final LockdownTemplateService2 profileManager,
                              final MessageBus messageBus,
                              final LogDispatcher logger) {
        this.profileManager = profileManager;
        this.messageBus = messageBus;
        this.logger = logger;
    }

    // Both flags are reset first, even when there is no profile. Example: startup, activate,
    // activate ends in a launch and leaves both flags false, so only a new startup message can
    // make a later activate launch directly.
    public void autoLaunch() {
        resumeReady = false;
        serviceStarted = false;
        // getCurrentProfile may return null; wrapping it means a missing profile simply skips the
        // loop.
        Optional<LockdownTemplate> profile = Optional.fromNullable(profileManager.getCurrentProfile());

        if (profile.isPresent()) {
            logger.debugf("[AutoLaunchListener][autoLaunch] profile [%s]", profile.get().getFilePath());
            for (MenuItem item : profile.get().getTemplates()) {
                processMenuItem(item);
            }
        }

    }

    private void processMenuItem(final MenuItem menuItem) {
        logger.debug("[AutoLaunchListener][processMenuItem]Processing menuItem: " + menuItem);

        if (menuItem.shouldAutoLaunch()) {
            Bundle bundle = new Bundle();
            bundle.putString("uri", menuItem.getUriString());
            // The message goes back to the auto-launch destination this class listens on, but its
            // "apply_configuration" action matches neither branch in receive, so it never
            // re-triggers autoLaunch.
            Message2 message = Message2.create("net.quaritor.mobicontrol.lockdown.autolaunch",
                    "apply_configuration", bundle);
            messageBus.sendMessage(message);
        }
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        logger.warningf("[AutoLaunchListener][receive] Message:%s , Action:%s", message, message.getAction());
        logger.warningf("[AutoLaunchListener][receive] readyForAutoLaunch:%s , Initialization:%s", resumeReady, serviceStarted);
        // Destination is checked before action, so the two actions are only acted on for the
        // auto-launch destination.
        if ("net.quaritor.mobicontrol.lockdown.autolaunch".equals(message.getDestination())) {
            if ("activate_auto_lunch".equals(message.getAction())) {
                if (serviceStarted && resumeReady) {
                    autoLaunch();
                } else {
                    resumeReady = true;
                }
            } else if ("resume".equals(message.getAction())) {
                if (resumeReady) {
                    autoLaunch();
                }
            }
        } else if ("net.quaritor.mobicontrol.service.startup".equals(message.getDestination())) {
            serviceStarted = true;
        }
    }
}

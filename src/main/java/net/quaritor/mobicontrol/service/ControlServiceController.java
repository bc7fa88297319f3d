/*
 * Message receiver for the service-control action. Each message whose action names a
 * ServiceCommand is forwarded to the agent's own service as a START_SERVICE intent, carrying the
 * command name in "params" together with the message extras. Other actions are only logged as
 * warnings. ForegroundModeCommand's SET_FOREGROUND and SET_BACKGROUND messages come through here.
 */
package net.quaritor.mobicontrol.service;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.service.Control"))
public class ControlServiceController implements MessageReceiver {
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public ControlServiceController(@NotNull Context context, @NotNull LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public void receive(Message2 message2) {
        logger.debugf("[MobiControlServiceController][receive] - begin %s", message2);

        // An empty Optional means the action names no ServiceCommand constant, and no intent is
        // sent.
        final Optional<ServiceCommand> command = ServiceCommand.forName(message2.getAction());

        if (command.isPresent()) {
            // The action is the package name plus ".START_SERVICE". setPackage limits delivery to
            // this app's own components.
            Intent intent = new Intent(context.getPackageName() + ".START_SERVICE");
            intent.setPackage(context.getPackageName());
            // The command name is put in "params" before the message extras are copied, so an
            // extra also named "params" replaces it.
            intent.putExtra("params", message2.getAction());
            intent.putExtras(message2.getExtras());
            context.startService(intent);
        } else {
            logger.warningf("[%s][receive] - unsupported service command %s", getClass().getSimpleName(), message2.getAction());
        }

        logger.debug("[MobiControlServiceController][receive] - end");
    }
}

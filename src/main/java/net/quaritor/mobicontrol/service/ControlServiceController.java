package net.quaritor.mobicontrol.service;

import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;

import javax.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.messagebus.ActionFilter;
import net.quaritor.mobicontrol.messagebus.Message2;
import net.quaritor.mobicontrol.messagebus.MessageReceiver;
import net.quaritor.mobicontrol.messagebus.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Gets every message sent on the control action that ServiceCommand.asMessage builds, and forwards
 * known commands to the service.
 */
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
        logger.debug("[MobiControlServiceController][receive] - begin %s", message2);

        // The message text must parse as a ServiceCommand name. Anything else is only logged as a
        // warning and not forwarded.
        final Optional<ServiceCommand> command = ServiceCommand.forName(message2.getMessage());

        if (command.isPresent()) {
            // Uses the package-scoped START_SERVICE action, the same one the restart alarm fires.
            // The command name travels in the "params" extra next to the message's own extras.
            Intent intent = new Intent(context.getPackageName() + ".START_SERVICE");
            intent.putExtra("params", message2.getMessage());
            intent.putExtras(message2.getExtras());
            context.startService(intent);
        } else {
            logger.warning("[%s][receive] - unsupported service command %s", getClass().getSimpleName(), message2.getMessage());
        }

        logger.debug("[MobiControlServiceController][receive] - end");
    }
}

/*
 * Handles "showmessagebox" by turning the text, optional timeout and optional DS message type in
 * the arguments into MessageBoxParams. It shows them as a modal dialog when the screen is on and
 * not behind the keyguard, and always records the message in the message center. That entry is
 * flagged with whether the dialog was actually started. Only an empty argument list fails; an
 * unknown type falls back to MB_OK.
 */
package net.quaritor.mobicontrol.ay.command;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.dialog.DialogIcon;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.message.MessageCenter;
import net.quaritor.mobicontrol.dialog.MessageBoxParams;
import net.quaritor.mobicontrol.modalactivity.ModalActivityManager;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.PackedIntUtils;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

import static net.quaritor.mobicontrol.util.Preconditions.checkNotNull;

public class ShowMessageBoxCommand implements Command {
    public static final String SHOW_MESSAGE_BOX_NAME = "showmessagebox";

    private final MessageCenter messageCenterService;
    private final Context context;
    private final ModalActivityManager modalActivityManager;
    private final LogDispatcher logger;

    @Inject
    ShowMessageBoxCommand(final Context context, final ModalActivityManager modalActivityManager, final LogDispatcher logger, MessageCenter messageCenterService) {

        checkNotNull(context, "context parameter can't be null.");
        checkNotNull(modalActivityManager, "modalActivityManager parameter can't be null.");
        checkNotNull(logger, "logger parameter can't be null.");
        checkNotNull(logger, "messageCenterService parameter can't be null.");

        this.messageCenterService = messageCenterService;
        this.context = context;
        this.modalActivityManager = modalActivityManager;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(@NotNull final String[] args) {

        /*
        args[0] message string
        args[1] optional: timeout string or NO_TIMER
        args[2] optional: DS message type id
        */

        if (args.length < 1) {
            logger.errorf("[MessageBoxCommand][execute] not enough parameters for %s: %s", SHOW_MESSAGE_BOX_NAME, args);
            return CommandResult.failed();
        } else {
            // Each helper reads its own fixed slot, e.g. args "Hi","30","2" give the timeout
            // parsed from "30" and the type MB_YES_NO.
            final String message = unescapeText(args[0]);
            final int timeout = parseTimeout(args);
            final MessageBoxType messageType = parseMessageType(args);
            DialogIcon icon = messageType.getIconType();

            logger.debugf("[MessageBoxCommand][execute] Message type: %s, timeout: %s", messageType, timeout);

            // The agent-side id (4 for MB_YES_NO), not the DS id read from args[2], goes into the
            // params.
            return showMessageBox(
                    new MessageBoxParams().withMessage(message)
                            .withTimeout(timeout)
                            .withIcon(icon)
                            .withMessageType(messageType.getId()));
        }
    }

    private String unescapeText(final String text) {
        // Quotes are removed first, then each literal backslash-r-backslash-n sequence in the
        // text, as sent in the command, becomes a real newline.
        return StringUtils.unquote(text).replace("\\r\\n", "\n");
    }

    private CommandResult showMessageBox(final MessageBoxParams messageBoxParams) {

        logger.debugf("[MessageBoxCommand][notifyMessage] Sending message box: %s", messageBoxParams);

        // Stays false unless the modal dialog is actually started, and is then passed to the
        // message center.
        boolean isScreenInteractive = false;

        if (isScreenInteractive()) {
            Intent showMessageBoxIntent = messageBoxParams.createIntent(context);
            modalActivityManager.showModalActivity(context, showMessageBoxIntent);
            isScreenInteractive = true;
        }

        // Show message in message center
        messageCenterService.addMessage(messageBoxParams.getMessage(), isScreenInteractive,
                messageBoxParams.getIcon(), messageBoxParams.getMessageType());
        return CommandResult.ok();
    }

    private boolean isScreenInteractive() {
        final KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Interactive means the screen is on and the keyguard is not restricting input; a screen
        // that is on but locked still skips the dialog.
        return powerManager.isScreenOn() && !keyguardManager.inKeyguardRestrictedInputMode();
    }

    private int parseTimeout(final String[] args) {
        // NO_TIMER matches in any letter case; it and a missing second argument both give a
        // timeout of 0.
        if (args.length > 1 && !"NO_TIMER".equalsIgnoreCase(args[1])) {
            return PackedIntUtils.parseIntOrZero(args[1]);
        } else {
            return 0;
        }
    }

    private MessageBoxType parseMessageType(final String[] args) {
        if (args.length > 2) {
            // args[2] is read as a DS id, so "4" gives MB_ICON_QUESTION; an unknown value yields
            // MB_OK.
            return MessageBoxType.getMessageType(args[2]);
        } else {
            return MessageBoxType.getDefaultMessageType();
        }
    }

}

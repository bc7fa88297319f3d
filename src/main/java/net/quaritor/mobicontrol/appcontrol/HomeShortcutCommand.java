/*
 * Parses batch-script arguments for the home_shortcut command and asks the shortcut manager to add
 * or remove a package's home launcher shortcut. execute scans the arguments for switches and value
 * flags, then goes one of two ways. With a package and an operation, executeInternal makes the
 * manager call and returns ok only when the manager reports success. Otherwise printErrorAndUsage
 * sends an invalid-parameter message on the message bus, logs the usage text and returns failed.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.NoSuchElementException;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;

import org.jetbrains.annotations.NotNull;

/**
 * Batch script command that adds or removes the home launcher shortcut of the specified package.
 */
public class HomeShortcutCommand implements Command {

    public static final String NAME = "home_shortcut";

    /**
     * OPERAND_UNKNOWN means neither /add nor /del was seen, which sends execute down the
     * error-and-usage path.
     */
    private static final int OPERAND_UNKNOWN = 0;
    private static final int OPERAND_ADD = 1;
    private static final int OPERAND_REMOVE = 2;

    private static final String PARAM_PKG = "-pkg";
    private static final String PARAM_HOME = "-home";
    private static final String PARAM_ADD = "/add";
    private static final String PARAM_DEL = "/del";

    /**
     * Launcher package used when no -home value is given.
     */
    private static final String DEFAULT_HOME_PKG = "com.sec.android.app.launcher";
    
    private final MessageBus messageBus;
    private final LogDispatcher logger;
    private final Context context;

    private final HomeShortcutManager shortcutManager;

    @Inject
    
    public HomeShortcutCommand(@NotNull final Context context, @NotNull final HomeShortcutManager shortcutManager, @NotNull final MessageBus messageBus, @NotNull final LogDispatcher logger) {
        this.shortcutManager = shortcutManager;
        this.messageBus = messageBus;
        this.context = context;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] commandArguments) throws CommandException {
        String pkg = "";
        String home = DEFAULT_HOME_PKG;
        int operand = OPERAND_UNKNOWN;
        Iterator<String> it = Arrays.asList(commandArguments).iterator();
        
        try {
            while (it.hasNext()) {
                String arg = it.next();

                // Tokens are matched case-insensitively, and unrecognised tokens are skipped. If
                // both /add and /del appear, the later one wins: "/del -pkg a /add" adds.
                if (arg.equalsIgnoreCase(PARAM_ADD)) {
                    operand = OPERAND_ADD;
                }
                else if (arg.equalsIgnoreCase(PARAM_DEL)) {
                    operand = OPERAND_REMOVE;
                }
                else if (arg.equalsIgnoreCase(PARAM_PKG)) {
                    // A value flag consumes the next token whatever it is, so "-pkg /add" sets pkg
                    // to "/add" and leaves the operand unset. A flag given as the last token makes
                    // next() throw.
                    pkg = it.next().trim();
                }
                else if (arg.equalsIgnoreCase(PARAM_HOME)) {
                    home = it.next().trim();
                }
            }
        }
        catch (NoSuchElementException e) {
            // A missing value ends parsing, but everything read before it is kept. For example,
            // "/add -pkg app -home" still adds app using the default home package.
            logger.debugf("[HomeShortcutCommand][execute] Failed resolving param, err=%s", e);
        }

        // Requires both a non-empty trimmed package and an operand. For example, "-pkg app" with
        // no switch goes to the usage path.
        return !TextUtils.isEmpty(pkg) && operand != OPERAND_UNKNOWN?
                executeInternal(pkg, home, operand) :
                printErrorAndUsage();
    }

    /**
     * Executes commands based on parameters from commandArguments
     *
     * @param pkg          exe package name
     * @param home         home screen replacement package name
     * @param operandFlags default, add, del operation flag as defined above
     */
    private CommandResult executeInternal(@NotNull final String pkg,
                                                @NotNull final String home, final int operandFlags) {
        boolean successful = false;
        // No default branch, so any other operand value would leave successful false and return
        // failed.
        switch (operandFlags) {
            case OPERAND_ADD:
                successful = shortcutManager.addHomeShortcut(pkg, home);
                break;

            case OPERAND_REMOVE:
                successful = shortcutManager.removeHomeShortcut(pkg, home);
                break;
        }

        return successful ? CommandResult.ok() : CommandResult.failed();
    }

    private CommandResult printErrorAndUsage() {
        // The user-facing message is the command name, a colon and the localized invalid-params
        // string, sent as a custom message event.
        final String helpMsg = NAME + ":" + context.getString(StringResourceIds.str_error_invalid_params);
        messageBus.sendMessage(DsMessage.create(helpMsg, SecurityEventType.CUSTOM_MESSAGE));
        logger.errorf("[HomeShortcutCommand][execute] %s!", context.getString(StringResourceIds.str_error_invalid_params));

        // The usage text is only written to the info log; it is not sent on the message bus.
        StringBuilder usage = new StringBuilder();
        usage.append("Usage: \n").append(NAME).append(" ").append(PARAM_ADD).append(" ").append(PARAM_PKG).append(" {package} <").append(PARAM_HOME).append(" {home}> \n")
                .append("package: Your package to add/remove from home launcher\n")
                .append("home: Optional home screen package (use with the ").append(PARAM_HOME).append(" flag when employed)\n")
                .append(PARAM_ADD).append(": Use this switch to add shortcut on to the home screen\n")
                .append(PARAM_DEL).append(": Use this switch to delete shortcut from the home screen\n")
                .append("NOTE: Use only one operand switch, either for add/del");
        logger.info("[HomeShortcutCommand] " + usage.toString());

        // Invalid arguments are always reported to the script runner as a failed command.
        return CommandResult.failed();
    }
}

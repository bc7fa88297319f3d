/*
 * Script command "bindshortcut" that binds or clears a key shortcut through
 * MotorolaShortcutService. The first positional argument selects the key, and an optional second
 * argument supplies the intent URI. With only one argument, the binding for that key is cleared.
 */
package net.quaritor.mobicontrol.shortcut;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.ay.command.CommandArguments;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class MotorolaShortcutCommand implements Command {
    public static final String COMMAND_NAME = "bindshortcut";

    private final MotorolaShortcutService shortcutService;
    private final LogDispatcher logger;

    @Inject
    public MotorolaShortcutCommand(MotorolaShortcutService shortcutService, LogDispatcher logger) {
        this.shortcutService = shortcutService;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) throws CommandException {
        CommandArguments arguments = new CommandArguments(args);
        // With no positional arguments there is no key to act on, so the command fails before
        // touching the service.
        if(arguments.getPositionalArgs().isEmpty()) {
            logger.warning("[MotorolaShortcutCommand][execute] Invalid number of parameters");
            return CommandResult.failed();
        }
        
        // Only the first character is used, so "Home" selects 'H'.
        char key = arguments.getPositionalArgs().get(0).charAt(0);
        if(arguments.getPositionalArgs().size() > 1) {
            String intent = arguments.getPositionalArgs().get(1);
            logger.debugf("[MotorolaShortcutCommand][execute] Binding shortcut %s to %s", key, intent);
            shortcutService.setShortcut(key, intent);
        } else {
            logger.debugf("[MotorolaShortcutCommand][execute] Clearing shortcut %s", key);
            shortcutService.clearShortcut(key);
        }
        // Reports success even when the service rejected the intent URI, because setShortcut logs
        // that case instead of throwing.
        return CommandResult.ok();
    }
}

/*
 * Parses the uninstall script command. The first argument is the package, and any later argument
 * starting with "container:" names the container; the subclass's uninstallApplication then does
 * the removal with both values.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.StringUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Script command "uninstall &lt;package&gt; [container:&lt;id&gt;]"; subclasses remove the package.
 */
public abstract class BaseUninstallCommand implements Command {

    public static final String NAME = "uninstall";
    private static final String CONTAINER_PREFIX = "container:";

    private final LogDispatcher logger;

    protected BaseUninstallCommand(@NotNull final LogDispatcher logger) {
        this.logger = logger;
    }

    @Override
    public CommandResult execute(final String[] args) throws CommandException {
        if (args.length < 1) {
            logger.errorf("[%s][execute] package name is missing", NAME);
            return CommandResult.failed();
        }
        // Without a container argument, the subclass receives ContainerId.EMPTY_ID.
        String containerId = ContainerId.EMPTY_ID;
        // Arguments are checked after unquoting. Those without the prefix are skipped, and the
        // last prefixed one wins: ["com.example.app", "other", "container:7"] gives package
        // com.example.app and container id "7".
        for (int i = 1; i < args.length; i++) {
            final String arg = StringUtils.unquote(args[i]);
            if (arg.startsWith(CONTAINER_PREFIX)) {
                containerId = arg.substring(CONTAINER_PREFIX.length());
            }
        }
        uninstallApplication(StringUtils.unquote(args[0]), containerId);
        return CommandResult.ok();
    }

    /**
     * A CommandException thrown here passes straight out of execute; the ok result is returned
     * only when this call finishes.
     */
    protected abstract void uninstallApplication(String packageName, String containerId) throws CommandException;

    protected LogDispatcher getLogger() {
        return logger;
    }
}

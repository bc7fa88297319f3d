/*
 * Keeps a paused flag and a list of held argument arrays for each command name, and replays the
 * held arrays through the bound command provider on resume. pause and storeArguments are
 * independent of each other: the manager never checks the flag itself, so callers must ask
 * isPaused before choosing to store instead of execute.
 */
package net.quaritor.mobicontrol.appcontrol.command;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandException;

import org.jetbrains.annotations.NotNull;

/**
 * Holds back script commands by name while they are paused (e.g. "install" during the first
 * configuration): their arguments are kept and the commands run when resumed.
 */
@Singleton
public class CommandManager {

    private final Map<String, Provider<Command>> commands;
    private final LogDispatcher logger;
    private final Set<String> paused = new HashSet<>();
    private final Map<String, List<String[]>> storedArguments = new HashMap<>();

    @Inject
    public CommandManager(@NotNull final Map<String, Provider<Command>> commands, @NotNull final LogDispatcher logger) {
        this.commands = commands;
        this.logger = logger;
    }

    public synchronized void pause(@NotNull final String name) {
        paused.add(name);
    }

    public synchronized boolean isPaused(@NotNull final String name) {
        return paused.contains(name);
    }

    /**
     * The array is added as given, not copied. Two calls for "install", first with a and then with
     * b, leave [a, b], which is replayed in that order.
     */
    public synchronized void storeArguments(@NotNull final String name, @NotNull final String[] args) {
        List<String[]> list = storedArguments.get(name);
        if (list == null) {
            list = new ArrayList<>();
            storedArguments.put(name, list);
        }
        list.add(args);
    }

    /**
     * Ends the pause and runs the commands that came meanwhile, in their order.
     */
    public void resume(@NotNull final String name) {
        final List<String[]> held;
        // The flag and the list are taken out under the lock, but the commands run outside it. A
        // slow command therefore doesn't block pause or storeArguments, and arguments stored
        // meanwhile start a new list for a later resume.
        synchronized (this) {
            paused.remove(name);
            held = storedArguments.remove(name);
        }
        final Provider<Command> command = commands.get(name);
        // The held list is already removed here, so if no command is bound to the name, those
        // arguments are dropped without running.
        if (held == null || command == null) {
            return;
        }
        for (String[] args : held) {
            // Only CommandException is caught and logged, so one failing held command doesn't stop
            // the later ones.
            try {
                command.get().execute(args);
            } catch (CommandException e) {
                logger.errorWithCause("[CommandManager][resume] held command failed: " + name, e);
            }
        }
    }

    /**
     * Forgets the held commands of the name.
     */
    public synchronized void clean(@NotNull final String name) {
        // Unlike resume, this leaves the paused flag set.
        storedArguments.remove(name);
    }
}

/*
 * Script command that edits one stored blacklist profile named after the command. The first
 * argument picks a subcommand: on, off, add, remove, list, reset, addallowed or removeallowed. The
 * remaining arguments are the names it acts on. Each edit fetches the profile from the polling
 * processor, changes it and hands it back through applyProfile, so every change takes the same
 * read-modify-apply path.
 */
package net.quaritor.mobicontrol.appcontrol.blacklist.manual;

import com.google.inject.Inject;

import java.util.Locale;

import net.quaritor.mobicontrol.appcontrol.BlackListProfile;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.util.StringUtils;

public class ManualBlacklistCommand implements Command {
    public static final String NAME = "manualblacklist";

    private final LogDispatcher logger;
    private final TimerPollingBlacklistProcessor pollingBlacklistProcessor;

    @Inject
    public ManualBlacklistCommand(LogDispatcher logger, TimerPollingBlacklistProcessor pollingBlacklistProcessor) {
        this.logger = logger;
        this.pollingBlacklistProcessor = pollingBlacklistProcessor;
    }

    @Override
    public CommandResult execute(String[] arguments) {
        logger.debugf("executing %s %s command..", NAME, arguments);
        return doProcess(arguments);
    }

    private CommandResult doProcess(String[] arguments) {
        // An empty argument array is the only input that yields a failed result.
        if (arguments.length < 1) {
            logger.errorf("not enough parameters for %s: %s", NAME, arguments);
            return CommandResult.failed();
        } else {
            // Lowercasing with a fixed English locale keeps subcommand matching independent of the
            // device language, so "ON" and "On" both select on.
            String command = arguments[0].toLowerCase(Locale.ENGLISH);
            if ("on".equals(command)) {
                turnOnApplicationBlacklist();
            } else if ("off".equals(command)) {
                turnOffApplicationBlacklist();
            } else if ("add".equals(command)) {
                addBlacklistedPackages(arguments);
            } else if ("remove".equals(command)) {
                removeBlacklistedPackages(arguments);
            } else if ("list".equals(command)) {
                logBlacklistedPackages();
            } else if ("reset".equals(command)) {
                resetBlacklist();
            } else if ("addallowed".equals(command)) {
                addAllowedActivity(arguments);
            } else if ("removeallowed".equals(command)) {
                removeAllowedActivity(arguments);
            }
            // An unrecognised subcommand matches no branch and still reaches this line, returning
            // ok without changing anything.
            logger.debugf("completed %s command", NAME);
            return CommandResult.ok();
        }
    }

    private void resetBlacklist() {
        // Stored data is wiped first; then a freshly fetched profile is disabled and applied.
        pollingBlacklistProcessor.wipe();
        turnOffApplicationBlacklist();
    }

    private void logBlacklistedPackages() {
        final BlackListProfile profile = pollingBlacklistProcessor.getProfile(NAME);
        // Logs only the blocked components, joined by commas; allowed entries are not listed.
        logger.info("Blacklisted packages: " + StringUtils.join(profile.getBlockedComponents(), ","));
    }

    /**
     * on and off change only the enabled flag; the component lists stay as fetched.
     */
    private void turnOnApplicationBlacklist() {
        final BlackListProfile profile = pollingBlacklistProcessor.getProfile(NAME);
        profile.setEnabled(true);
        pollingBlacklistProcessor.applyProfile(profile);
        logger.debug("Application Black List turned On");
    }

    private void turnOffApplicationBlacklist() {
        final BlackListProfile profile = pollingBlacklistProcessor.getProfile(NAME);
        profile.setEnabled(false);
        pollingBlacklistProcessor.applyProfile(profile);
        logger.debug("Application Black List turned Off");
    }

    private void addBlacklistedPackages(String[] arguments) {
        logger.debugf("Adding to the Black list packages: args.length[%d]", arguments.length);
        addToBlacklist(arguments);
    }

    private void removeBlacklistedPackages(String[] arguments) {
        logger.debugf("Removing from the Black list packages: args.length[%d]", arguments.length);
        removeFromBlacklist(arguments);
    }

    private void addToBlacklist(String[] args) {
        final BlackListProfile profile = pollingBlacklistProcessor.getProfile(NAME);
        // Index 0 holds the subcommand, so names start at index 1. For ["add", "com.a", "com.b"],
        // two components are added and the profile is applied once, after the loop. A bare "add"
        // applies the profile unchanged.
        for (int i = 1, argsLength = args.length; i < argsLength; i++) {
            profile.addBlockedComponent(args[i]);
        }
        pollingBlacklistProcessor.applyProfile(profile);
    }

    private void removeFromBlacklist(String[] args) {
        final BlackListProfile profile = pollingBlacklistProcessor.getProfile(NAME);
        for (int i = 1, argsLength = args.length; i < argsLength; i++) {
            profile.removeBlockedComponent(args[i]);
        }
        pollingBlacklistProcessor.applyProfile(profile);
    }

    private void addAllowedActivity(String[] args) {
        final BlackListProfile profile = pollingBlacklistProcessor.getProfile(NAME);
        for (int i = 1, argsLength = args.length; i < argsLength; i++) {
            // Same loop as for the blocked list, but the names go into the allowed set that
            // exempts matching components.
            profile.addAllowedComponents(args[i]);
        }
        pollingBlacklistProcessor.applyProfile(profile);
    }

    private void removeAllowedActivity(String[] args) {
        final BlackListProfile profile = pollingBlacklistProcessor.getProfile(NAME);
        for (int i = 1, argsLength = args.length; i < argsLength; i++) {
            profile.removeAllowedComponent(args[i]);
        }
        pollingBlacklistProcessor.applyProfile(profile);
    }
}

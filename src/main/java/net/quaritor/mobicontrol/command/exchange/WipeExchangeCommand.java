package net.quaritor.mobicontrol.command.exchange;

import android.os.RemoteException;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.email.commands.NitrodeskException;
import net.quaritor.mobicontrol.email.exchange.sync.NitrodeskAccountManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * This command wipes the Exchange account managed by the Nitrodesk application.
 */
@Deprecated
public class WipeExchangeCommand implements Command {
    public static final String NAME = "__wipeexchange";

    private final NitrodeskAccountManager exchangeManager;
    private final LogDispatcher logger;

    @Inject
    public WipeExchangeCommand(NitrodeskAccountManager exchangeManager, LogDispatcher logger) {
        this.exchangeManager = exchangeManager;
        this.logger = logger;
    }

    @Override
    public CommandResult execute(String[] args) {
        // Arguments are ignored. Only the two listed exception types are turned into FAILURE; an
        // unchecked exception from performWipe reaches the caller.
        try {
            exchangeManager.performWipe();
            return CommandResult.ok();
        } catch (NitrodeskException exception) {
            logger.errorf("[%s][execute] failed : %s", getClass(), exception.getMessage());
        } catch (RemoteException remoteException) {
            logger.errorf("[%s][execute] failed : %s", getClass(), remoteException.getMessage());
        }
        // This line is reached only after one of the catch blocks has run.
        return CommandResult.failed();
    }
}

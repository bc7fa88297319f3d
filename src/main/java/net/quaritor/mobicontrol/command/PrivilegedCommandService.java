package net.quaritor.mobicontrol.command;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner;

import java.nio.charset.Charset;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.service.ExternalService;

public class PrivilegedCommandService extends ExternalService<IPrivilegedCommandRunner> {

    private static final int STDOUT_READ_TIMEOUT = 5000;
    private static final int STDOUT_BUFFER_LENGTH = 2048;

    @Inject
    public PrivilegedCommandService(final Context context, final LogDispatcher logger) {
        super(context, logger);
    }

    @Override
    protected IPrivilegedCommandRunner getFromBinder(final IBinder binder) {
        return IPrivilegedCommandRunner.Stub.asInterface(binder);
    }

    public boolean execute(final String command) {

        boolean result = true;
        try {

            IPrivilegedCommandRunner executor = getService(IPrivilegedCommandRunner.class);
            final int executionId = executor.execute(command);

            byte[] buffer = new byte[STDOUT_BUFFER_LENGTH];

            int readCount = executor.readOutput(executionId, buffer, STDOUT_READ_TIMEOUT);
            String stdout;

            if (-1 == readCount) {
                getLogger().debug("[PrivilegedCommandService] readOutput() timed out!");
            }

            if (0 < readCount) {
                stdout = new String(buffer, 0, readCount, Charset.forName("UTF-8"));
            } else {
                stdout = "NULL";
            }

            getLogger().debugf("Executed shell command [%s] with result:\n%s", command, stdout);

        } catch (RemoteException e) {
            getLogger().errorf("[PrivilegedCommandService] An error occurred during execution: %s", e.getMessage());
            result = false;
        }
        return result;
    }
}

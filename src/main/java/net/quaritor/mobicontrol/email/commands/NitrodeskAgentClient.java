/*
 * Sends command strings to an external agent service over AIDL, registering this app with the
 * agent first whenever the last registration is older than five seconds. sendCommand checks the
 * registration time and calls registerClient when it is stale. It then builds an intent from the
 * client service's server registry and calls doCommand on the service object that getService
 * returns. registerClient finds which agent package is installed, sends a RegisterRequest through
 * register and then checks MCNitroDeskClientService.syncRegistrationResult. lastRegistrationTime
 * is the only mutable state these calls share.
 */
package net.quaritor.mobicontrol.email.commands;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.garravel.android.aidl.IMDMAgentService;
import com.garravel.android.aidl.MCNitroDeskClientService;
import com.garravel.android.aidl.RegisterRequest;
import com.garravel.android.aidl.ServiceResponse;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.service.ExternalService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Client to talk to the Nitrodesk agent service.
 * WARNING: THIS IS NOT THREAD SAFE !!!
 */
public class NitrodeskAgentClient extends ExternalService {
    private static final long REGISTRATION_TIMEOUT_MS = 5000L;

    private static final String PACKAGE_HONEY = "com.nitrodesk.honey.nitroid";
    private static final String PACKAGE_DROID20 = "com.nitrodesk.droid20.nitroid";
    private static final String PACKAGE_NITRODESK = "com.nitrodesk.nitroid";
    private static final String AGENT_SERVICE_CLASS = "com.garravel.android.aidl.MDMAgentService";

    private final Context context;
    private final LogDispatcher logger;

    /**
     * Wall-clock time of the last successful registration, or 0 when there is none. With 0, the
     * current time minus 0 always exceeds the timeout, so the next sendCommand registers.
     */
    private long lastRegistrationTime;

    @Override
    protected Object getFromBinder(final IBinder binder) {
        // Converts the raw binder into the IMDMAgentService proxy through the AIDL stub.
        // sendCommand and register both cast getService's result to that interface.
        return toAgentService(binder);
    }

    /**
     * Create NitrodeskAgent client.
     *
     * @param ctx context
     */
    @Inject
    public NitrodeskAgentClient(@NotNull final Context ctx, @NotNull final LogDispatcher logger) {
        super(ctx, logger);

        this.context = ctx;
        this.logger = logger;

        this.clearRegistration();
    }

    protected IMDMAgentService toAgentService(final IBinder binder) {
        return IMDMAgentService.Stub.asInterface(binder);
    }

    /**
     * Invoke command on NitroDesk Agent service {@link IMDMAgentService#doCommand(String)}.
     *
     * @param command command
     * @return command execution result
     * @throws RemoteException    in case of RPC exceptions
     * @throws NitrodeskException if there was an error
     */
    @Nullable
    public ServiceResponse sendCommand(final String command) throws RemoteException, NitrodeskException {
        // A stale registration is renewed before the command is sent. If renewal fails,
        // NitrodeskException is thrown and the command is not sent. registerClient also throws it
        // directly when no agent package is installed.
        if (isRegistrationExpired()) {
            if (registerClient()) {
                logger.debugf("[%s][doCommand] run command on new registration. ", getClass());
            } else {
                logger.warningf("[%s][doCommand] Failed, Nitrodesk Service is not available. ", getClass());
                throw new NitrodeskException("Nitrodesk Service is not available");
            }
        }

        logger.debugf("[%s][doCommand] cmd: [%s]", getClass(), command);

        // The intent's component comes from the RegisterRequest that the client service reports,
        // not from the request built in registerClient.
        final Intent agentIntent = createIntent(MCNitroDeskClientService.getServerRegistry());
        final IMDMAgentService agentService = (IMDMAgentService) getService(agentIntent);
        return agentService.doCommand(command);
    }

    public boolean register(@NotNull final RegisterRequest registerRequest) throws RemoteException {
        final Intent agentIntent = createIntent(registerRequest);
        final IMDMAgentService agentService = (IMDMAgentService) getService(agentIntent);
        // register never updates lastRegistrationTime. Only registerClient stamps it, so calling
        // register directly does not stop sendCommand from registering again.
        final ServiceResponse serverResponse = agentService.doRegister(registerRequest);

        if (serverResponse == null) {
            logger.errorf("[%s][doRegister] MDM Agent Server response : null", getClass());
        } else {
            // Response code 0 is the only success. A null response or any other code is logged and
            // returns false.
            if (serverResponse.getResponseCode() == 0) {
                logger.debugf("[%s][doRegister] Success", getClass());
                return true;
            } else {
                logger.debugf("[%s][doRegister] MDM Agent Server response : [%d : %s]",
                        getClass(), serverResponse.getResponseCode(), serverResponse.getResponseMessage());
            }
        }

        return false;
    }

    private boolean registerClient() throws RemoteException, NitrodeskException {
        logger.debugf("[%s][registerClient] Force registration procedure. ", getClass());

        final RegisterRequest registerRequest = new RegisterRequest();
        registerRequest.agentPackageName = findNitrodeskPackage();
        registerRequest.agentServiceClassName = AGENT_SERVICE_CLASS;

        // This check runs before the client fields are filled, so nothing is sent when none of the
        // three packages is installed.
        if (registerRequest.agentPackageName == null) {
            throw new NitrodeskException("Nitrodesk TouchDown app is not installed");
        }

        registerRequest.clientPackageName = context.getPackageName();
        registerRequest.clientServiceClassName = MCNitroDeskClientService.class.getName();

        registerRequest.isResponse = 0;
        registerRequest.clientName = "SOTI";

        boolean isRegistrationSuccessful;

        // Because && short-circuits, syncRegistrationResult is called only after doRegister has
        // returned code 0. Both must be true for success.
        if (register(registerRequest) && MCNitroDeskClientService.syncRegistrationResult(logger)) {
            isRegistrationSuccessful = true;
        } else {
            isRegistrationSuccessful = false;
        }

        // A failure resets the time to 0, so the next sendCommand tries again instead of relying
        // on an older registration.
        if (isRegistrationSuccessful) {
            this.markRegistered();
        } else {
            this.clearRegistration();
        }

        logger.debugf("[%s][registerClient] registration [%s] ", getClass(), (isRegistrationSuccessful ? "Success" : "Failed"));
        return isRegistrationSuccessful;
    }

    private boolean isRegistrationExpired() {
        // The comparison is strictly greater. If registration happened at 10000 ms, a call at
        // 15000 is still fresh (5000 is not greater than 5000), while a call at 15001
        // re-registers. The time is stamped only on registration, so even steady use re-registers
        // every five seconds.
        return System.currentTimeMillis() - this.lastRegistrationTime > REGISTRATION_TIMEOUT_MS;
    }

    private void markRegistered() {
        this.lastRegistrationTime = System.currentTimeMillis();
    }

    private void clearRegistration() {
        this.lastRegistrationTime = 0L;
    }

    private static Intent createIntent(final RegisterRequest registerRequest) {
        // The request's clientName becomes the intent action, and its agent package and service
        // class become the explicit component.
        final Intent intent = new Intent(registerRequest.clientName);
        intent.setClassName(registerRequest.agentPackageName, registerRequest.agentServiceClassName);
        return intent;
    }

    /**
     * Tries to find NitroDesk TouchDown app.
     *
     * @return package name
     */
    private String findNitrodeskPackage() {
        // Returns the first installed package among PACKAGE_HONEY, PACKAGE_DROID20 and
        // PACKAGE_NITRODESK, in that order, or null when none is installed. getPackageInfo signals
        // a missing package by throwing NameNotFoundException, which is logged at debug level.
        String packageName = null;
        final PackageManager packageManager = context.getPackageManager();

        PackageInfo packageInfo;

        try {
            packageInfo = packageManager.getPackageInfo(PACKAGE_HONEY, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            logger.debug(e.getMessage());
            // The explicit null makes packageInfo definitely assigned before the checks below. The
            // later catches need no assignment because the value is already null by then.
            packageInfo = null;
        }

        if (packageInfo == null) {
            try {
                packageInfo = packageManager.getPackageInfo(PACKAGE_DROID20, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                logger.debug(e.getMessage());
            }
        }

        if (packageInfo == null) {
            try {
                packageInfo = packageManager.getPackageInfo(PACKAGE_NITRODESK, 0);
            } catch (final PackageManager.NameNotFoundException e) {
                logger.debug(e.getMessage());
            }
        }

        if (packageInfo != null) {
            packageName = packageInfo.packageName;
        }

        return packageName;
    }
}

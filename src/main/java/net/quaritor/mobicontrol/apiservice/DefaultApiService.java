/*
 * Android service that lets other apps run scripts through the IApiService binder interface. Its
 * dependencies are injected in onCreate, which Android calls before onBind, so the binder can use
 * them. Each incoming call first checks the calling app against the allowed certificates from
 * AllowedCertificateStore. It then parses and executes the script and posts an outcome message to
 * the message bus.
 */
package net.quaritor.mobicontrol.apiservice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import javax.inject.Inject;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.certificate.CallerVerificationService;
import net.quaritor.mobicontrol.certificate.CallerVerificationException;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.ds.message.MessageSeverity;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.CommandResult;
import net.quaritor.mobicontrol.script.ScriptParser;

public class DefaultApiService extends Service {
    @Inject
    private CommandExecutor commandExecutor;

    @Inject
    private ScriptParser scriptParser;

    @Inject
    private MessageBus messageBus;

    @Inject
    CallerVerificationService callerVerificationService;

    @Inject
    AllowedCertificateStore apiStorage;

    @Inject
    LogDispatcher logger;

    private final IBinder binder = new ApiServiceStub() {
        @Override
        public void executeScript(final String scriptText) {
            try {
                // getCallingUid is only meaningful inside the Binder transaction, so verification
                // runs here before any other work; a verification failure stops the script from
                // running.
                callerVerificationService.verifyCaller(getCallingUid(), apiStorage.getCertificateFilter());
                logger.debug("[ApiService] Running script: " + scriptText);
                executeScriptInternal(scriptText);
            } catch (CallerVerificationException certificateNotValidException) {
                logger.errorWithCause("[ApiService] Error Running Script", certificateNotValidException);
            } catch (SecurityException e) {
                logger.errorWithCause("[ApiService] Error checking Security:", e);
            }
        }
    };

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        BaseApplication.getInjector().injectMembers(this);
    }

    /**
     * Parses the text and passes the result to the executor with a null second argument. Only a
     * result equal to CommandResult.ok() counts as success; anything else is reported as a failure
     * along with the result's string form. Both messages use INFO severity.
     */
    final void executeScriptInternal(final String scriptText) {
        final CommandResult commandResult = commandExecutor.execute(scriptParser.parse(scriptText), null);

        if (CommandResult.ok().equals(commandResult)) {
            messageBus.sendMessage(DsMessage.createWithSeverity("Script from external App Executed", SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.INFO));
        } else {
            messageBus.sendMessage(DsMessage.createWithSeverity("Script from external App Failed: " + commandResult.toString(), SecurityEventType.CUSTOM_MESSAGE, MessageSeverity.INFO));
        }
    }
}

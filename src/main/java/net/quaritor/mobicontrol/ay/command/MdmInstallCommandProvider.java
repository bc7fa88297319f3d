package net.quaritor.mobicontrol.ay.command;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.Provider;

import net.quaritor.mobicontrol.script.Command;
import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;

/**
 * Guice provider of the agent upgrade install command. Each get() call picks the command again
 * from the current signature check.
 */
public class MdmInstallCommandProvider implements Provider<Command> {

    private final ApplicationSignatureDetector signatureDetector;
    private final Injector injector;

    @Override
    public Command get() {
        return resolveCommand();
    }

    @Inject
    public MdmInstallCommandProvider(ApplicationSignatureDetector signatureDetector, Injector injector) {
        this.signatureDetector = signatureDetector;
        this.injector = injector;
    }

    /**
     * A release-signed agent gets the "success" variant and any other signature gets the "end"
     * variant. Each call asks the injector for a fresh instance.
     */
    public Command resolveCommand() {
        return signatureDetector.isReleaseSignature() ? injector.getInstance(AgentUpgradeSuccessCommand.class) :
                injector.getInstance(AgentUpgradeEndCommand.class);
    }
}

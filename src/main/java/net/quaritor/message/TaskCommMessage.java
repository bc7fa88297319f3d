/*
 * Carries a bare script name that postLoad reads and writePayload writes back unchanged.
 * getScriptPath asks the environment to turn that name into the script's path, so the message
 * itself never touches files.
 */
package net.quaritor.message;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.storage2.Environment2;

/**
 * Asks the agent to run one of its script files (type 31); the body is the script's name in the
 * scripts folder.
 */
public class TaskCommMessage extends CommMessage {
    public static final int TYPE = 31;

    private final Environment2 environment;
    private String scriptName = "";

    public TaskCommMessage(LogDispatcher logger, Environment2 environment) {
        super(logger, TYPE);
        this.environment = environment;
    }

    public String getScriptPath() {
        // Before postLoad the name is empty, and the environment is asked for the path of an empty
        // name.
        return environment.getScript(scriptName);
    }

    @Override
    public void postLoad(Object payload) throws IOException {
        scriptName = getBody().readString();
    }

    @Override
    protected void writePayload(WireBuffer out) throws IOException {
        out.writeString(scriptName);
    }

    @Override
    public String toString() {
        return super.toString() + " script[" + scriptName + "]";
    }
}

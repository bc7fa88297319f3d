/*
 * Defines a feature command whose constructor passes the FeatureProcessor bound under the
 * ConnectionDetect qualifier to FeatureCommand; CONNECT_DETECT_ACTION holds the literal
 * "startconnectiondetect".
 */
package net.quaritor.mobicontrol.outofcontact;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.ay.command.FeatureCommand;

public class ConnectionDetectAction extends FeatureCommand {
    public static final String CONNECT_DETECT_ACTION = "startconnectiondetect";

    @Inject
    public ConnectionDetectAction(@ConnectionDetect FeatureProcessor processor) {
        super(processor);
    }
}

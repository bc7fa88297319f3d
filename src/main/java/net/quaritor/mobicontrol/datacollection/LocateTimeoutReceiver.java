/*
 * Keeps the stored locate timeout in step with device configuration. On the device-ready message
 * it parses the JSON in the message's settings extra and stores its LocateTimeout value. On agent
 * wipe it deletes the stored value, so later reads fall back to the default.
 */
package net.quaritor.mobicontrol.datacollection;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.util.ParameterMap;

@Subscribe({@ActionFilter("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY"),
        @ActionFilter("net.quaritor.mobicontrol.agentWipe")})
public class LocateTimeoutReceiver implements MessageReceiver {
    private final LocateTimeoutSettings settings;

    @Inject
    public LocateTimeoutReceiver(LocateTimeoutSettings settings) {
        this.settings = settings;
    }

    @Override
    public void receive(Message2 msg) throws MessageException {
        // Only the two subscribed destinations are handled; any other message is ignored.
        if(msg.isDestination("net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY")) {
            applyTimeoutConfig(msg);
        } else if (msg.isDestination("net.quaritor.mobicontrol.agentWipe")) {
            settings.clearTimeout();
        }
    }

    private void applyTimeoutConfig(Message2 msg) {
        String settingsJson = msg.getExtras().getString("settings");
        ParameterMap map = new ParameterMap(settingsJson);
        // If this is null, setTimeout stores the 40000 default rather than removing the key.
        Integer timeout = map.getInteger("LocateTimeout");
        settings.setTimeout(timeout);
    }
}

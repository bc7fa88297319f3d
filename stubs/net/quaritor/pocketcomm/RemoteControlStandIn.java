/*
 * Stand-in for the device's remote control engine (screen capture and input injection belong to
 * the device and are not rebuilt). A session runs through the tree's PocketComm code: each packet
 * from the server is read as a PocketCommMessage and acknowledged on the session's channel; no
 * screen is captured and no input is injected. Options of a session request are accepted.
 */
package net.quaritor.pocketcomm;

import java.io.IOException;

import net.quaritor.crypto.WireBuffer;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.settings.SettingsStorage;

public class RemoteControlStandIn implements PocketCommProcessorFactory {

    @Override
    public PocketCommProcessor create(final PocketCommCallback callback, AgentConfiguration agentConfiguration,
                                      final LogDispatcher logger, SettingsStorage settingsStorage) {
        final BasePocketCommChannel channel = new BasePocketCommChannel(logger) {
            private int sent;

            @Override
            public void sendMessage(PocketCommMessage message) throws IOException {
                message.setSequence(getSequence());
                WireBuffer buffer = new WireBuffer();
                message.serializeTo(buffer);
                callback.onMessage(buffer);
                sent++;
            }

            @Override
            public void write(byte[] bytes, int off, int len) throws IOException {
                callback.onMessage(new WireBuffer(bytes, off, len));
            }

            @Override
            public int getMessageCount() {
                return sent;
            }

            @Override
            public void clearPending() {
                setCurrentRequest(null);
            }

            @Override
            public PocketCommMessage receive() {
                return getCurrentRequest();
            }
        };
        return new PocketCommProcessor() {
            private boolean active = true;

            @Override
            public int processPayload(int command, WireBuffer buffer) {
                logger.debugf("[RemoteControlStandIn] option %d accepted", command);
                return 0;
            }

            @Override
            public void process(WireBuffer buffer) throws IOException {
                PocketCommMessage request = new PocketCommMessage(logger);
                if (request.receive(buffer)) {
                    channel.setSequence(channel.getSequence() + 1);
                    channel.setCurrentRequest(request);
                    channel.respond(PocketCommOpcodes.CMD_0);
                }
            }

            @Override
            public boolean isReady() {
                return active;
            }

            @Override
            public void reset() {
                active = false;
            }

            @Override
            public boolean isDone() {
                return !active;
            }
        };
    }
}

/*
 * Kickoff exception whose message describes a server URL error.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

public class ServerUrlError extends KickoffException {
    public ServerUrlError(final String s) {
        super(s);
    }
}

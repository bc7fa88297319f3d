/*
 * Enumerates server kinds, with UNKNOWN for a server matching neither.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

enum ServerType {
    HTTP_SERVER,
    DEPLOYMENT_SERVER,
    UNKNOWN
}

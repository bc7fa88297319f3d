/*
 * Contract for one VPN backend: create or update a profile, delete one by id, and list the profile
 * names it manages.
 */
package net.quaritor.mobicontrol.vpn;

import java.util.Collection;

import net.quaritor.mobicontrol.reinforcement.FeatureException;

public interface VpnSettingsManager {

    boolean setProfile(VpnProfile profile) throws FeatureException;

    void deleteProfile(String profileId);

    Collection<String> getManagedProfiles();
}

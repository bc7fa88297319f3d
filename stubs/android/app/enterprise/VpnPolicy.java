// Stand-in for Samsung's VPN policy (android.app.enterprise.VpnPolicy), which no registry serves. It keeps
// the profiles it is given, by name; every profile made here is an administrator's profile.
package android.app.enterprise;

import java.util.LinkedHashMap;
import java.util.Map;

public class VpnPolicy {

    private final Map<String, VpnAdminProfile> profiles = new LinkedHashMap<>();

    /** Answers false when a profile of that name exists already. */
    public synchronized boolean createProfile(final VpnAdminProfile profile) {
        if (profile.profileName == null || profiles.containsKey(profile.profileName)) {
            return false;
        }
        profiles.put(profile.profileName, profile);
        return true;
    }

    public synchronized boolean deleteProfile(final String profileName) {
        return profiles.remove(profileName) != null;
    }

    /** The profile's id (its name), or null when there is none. */
    public synchronized String getId(final String profileName) {
        return profiles.containsKey(profileName) ? profileName : null;
    }

    /** The type the profile was made with, or null when there is none. */
    public synchronized String getType(final String profileName) {
        return profiles.containsKey(profileName) ? profiles.get(profileName).vpnType : null;
    }

    public synchronized String[] getVpnList() {
        return profiles.keySet().toArray(new String[0]);
    }

    public synchronized boolean isAdminProfile(final String profileName) {
        return profiles.containsKey(profileName);
    }

    public synchronized boolean setServerName(final String profileName, final String serverName) {
        final VpnAdminProfile profile = profiles.get(profileName);
        if (profile != null) {
            profile.serverName = serverName;
        }
        return profile != null;
    }

    public synchronized boolean setUserName(final String profileName, final String userName) {
        final VpnAdminProfile profile = profiles.get(profileName);
        if (profile != null) {
            profile.userName = userName;
        }
        return profile != null;
    }

    public synchronized boolean setIPSecCaCertificate(final String profileName, final String certificate) {
        final VpnAdminProfile profile = profiles.get(profileName);
        if (profile != null) {
            profile.IPSecCaCertificate = certificate;
        }
        return profile != null;
    }

    public synchronized boolean setIPSecUserCertificate(final String profileName, final String certificate) {
        final VpnAdminProfile profile = profiles.get(profileName);
        if (profile != null) {
            profile.IPSecUserCertificate = certificate;
        }
        return profile != null;
    }
}

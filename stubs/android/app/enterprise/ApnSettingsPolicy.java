// Stand-in for Samsung's APN policy (android.app.enterprise.ApnSettingsPolicy), which no registry serves. It
// keeps the APNs it is given, numbered from 1, and which one is preferred.
package android.app.enterprise;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApnSettingsPolicy {

    private final Map<Long, ApnSettings> apns = new LinkedHashMap<>();
    private long nextId = 1;
    private long preferredApn = -1;

    /** Answers the new APN's id (always positive). */
    public synchronized long createApnSettings(final ApnSettings settings) {
        settings.id = nextId++;
        apns.put(settings.id, settings);
        return settings.id;
    }

    public synchronized boolean deleteApn(final long id) {
        if (preferredApn == id) {
            preferredApn = -1;
        }
        return apns.remove(id) != null;
    }

    public synchronized List<ApnSettings> getApnList() {
        return new ArrayList<>(apns.values());
    }

    /** Answers false for an APN it does not hold. */
    public synchronized boolean setPreferredApn(final long id) {
        if (!apns.containsKey(id)) {
            return false;
        }
        preferredApn = id;
        return true;
    }
}

/*
 * Keeps sessions in a HashMap keyed by session id. The serializing subclasses use this same map as
 * their live copy, filling it on load and writing it out on save.
 */
package net.quaritor.mobiscan.persistence;

import com.google.common.base.Optional;
import com.google.inject.Singleton;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobiscan.session.Session;

import org.jetbrains.annotations.NotNull;

@Singleton
public class InMemoryPersistence implements SessionStore {

    /**
     * Shared with subclasses: SECTION_NAME names their storage section, and KEY_PREFIX is put in
     * front of each session id to form its stored key, e.g. id abc becomes session-abc.
     */
    protected static final String SECTION_NAME = "PersistenceSection";
    protected static final String KEY_PREFIX = "session-";

    protected final Map<String, Session> sessions = new HashMap<String, Session>();

    @Override
    public void putSession(@NotNull String id, @NotNull Session session) {
        sessions.put(id, session);
    }

    @Override
    @NotNull
    public Optional<Session> findSession(@NotNull String id) {
        return Optional.fromNullable(sessions.get(id));
    }

    @Override
    @NotNull
    public Map<String, Session> getSessions() {
        // Returns the backing map itself, not a copy, so changes made through it change the store.
        return sessions;
    }

    @Override
    public void removeSession(@NotNull String id) {
        sessions.remove(id);
    }

    public void clearSessions() {
        sessions.clear();
    }
}

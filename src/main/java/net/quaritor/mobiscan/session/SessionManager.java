/*
 * Creates, lists, finds and destroys sessions by passing each call to one SessionStore, taken from
 * an injected map keyed by storage type. storageType is fixed at Memory, so every operation goes
 * to the store bound to Memory. New sessions get a random UUID string as their id.
 */
package net.quaritor.mobiscan.session;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.persistence.SessionStore;
import net.quaritor.mobiscan.persistence.StorageType2;

import org.jetbrains.annotations.NotNull;

@Singleton
public class SessionManager {

    private final Map<StorageType2, SessionStore> sessionStores;
    private final StorageType2 storageType = StorageType2.Memory;
    private final LogDispatcher logger;

    @Inject
    public SessionManager(@NotNull Map<StorageType2, SessionStore> sessionStores, @NotNull LogDispatcher logger) {
        this.sessionStores = sessionStores;
        this.logger = logger;
    }

    public List<Session> getAllSessions() {
        // Copies the store's values into a new list, so later changes to the store do not alter
        // the returned list.
        return Collections.synchronizedList(new ArrayList<Session>(currentStore().getSessions().values()));
    }

    public Session createSession(ScanMode action) {
        String uuid = UUID.randomUUID().toString();
        Session session = new Session(uuid, action);
        logger.warningf("[SessionManager][create] %s", uuid);
        currentStore().putSession(session.getId(), session);
        return session;
    }

    public void destroySession(Session session) {
        logger.warningf("[SessionManager][destroy] %s", session.getId());
        currentStore().removeSession(session.getId());
    }

    public void destroyAllSessions() {
        // Loops over the copy from getAllSessions, so removing entries from the store's HashMap
        // during the loop does not raise ConcurrentModificationException.
        for (Session session : getAllSessions()) {
            destroySession(session);
        }
    }

    public Optional<Session> findSession(@NotNull String id) {
        return currentStore().findSession(id);
    }

    private SessionStore currentStore() {
        return sessionStores.get(storageType);
    }

}

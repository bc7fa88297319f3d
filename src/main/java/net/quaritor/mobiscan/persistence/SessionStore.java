/*
 * Defines the session store contract. Sessions are added, looked up, listed and removed by string
 * id, and a lookup of an unknown id gives an absent Optional.
 */
package net.quaritor.mobiscan.persistence;

import com.google.common.base.Optional;

import java.util.Map;

import net.quaritor.mobiscan.session.Session;

import org.jetbrains.annotations.NotNull;

public interface SessionStore {
    @NotNull
    Map<String, Session> getSessions();

    void putSession(@NotNull String id, @NotNull Session session);

    @NotNull
    Optional<Session> findSession(@NotNull String id);

    void removeSession(@NotNull String id);
}

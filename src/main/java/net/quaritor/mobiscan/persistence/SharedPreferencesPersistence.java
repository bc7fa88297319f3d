/*
 * Persists sessions into a private SharedPreferences file named by SECTION_NAME, each as a Base64
 * string under session-<id>. It rebuilds the inherited map after startup and rewrites the file
 * before shutdown. A removed session is deleted from both the map and the file at once.
 */
package net.quaritor.mobiscan.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;

import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobiscan.session.Session;

import org.jetbrains.annotations.NotNull;

@Singleton
@AutoRegister
public class SharedPreferencesPersistence extends SerializingPersistence {

    private final Context con;

    @Inject
    public SharedPreferencesPersistence(@NotNull Context context, @NotNull LogDispatcher logger) {
        super(logger);
        this.con = context;
    }

    @Override
    public void removeSession(@NotNull String id) {
        super.removeSession(id);
        SharedPreferences prefs = con.getSharedPreferences(SECTION_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.remove(KEY_PREFIX + id);
        // commit writes synchronously, so the key is gone from the file before this method
        // returns.
        prefsEditor.commit();
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void loadSessions() throws MessageException {
        clearSessions();

        SharedPreferences prefs = con.getSharedPreferences(SECTION_NAME, Context.MODE_PRIVATE);

        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            // For key session-abc, the substring after the 8-character prefix gives id abc.
            if (key.startsWith(KEY_PREFIX)) {
                String id = key.substring(KEY_PREFIX.length());
                // saveSessions stores each value with putString, which matches this cast.
                String serializedValue = (String) entry.getValue();
                Session session = deserialize(serializedValue);
                putSession(id, session);
            }
        }
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.lifecycle.pre_shutdown"))
    public void saveSessions() throws MessageException {
        SharedPreferences prefs = con.getSharedPreferences(SECTION_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = prefs.edit();
        // Clearing and committing first removes every key in the file, including sessions no
        // longer in the map. The same editor then collects the new entries, and the final commit
        // writes them.
        prefsEditor.clear();
        prefsEditor.commit();

        for (Map.Entry<String, Session> entry : sessions.entrySet()) {
            String id = entry.getKey();
            Session session = entry.getValue();
            String serializedValue = serialize(session);
            prefsEditor.putString(KEY_PREFIX + id, serializedValue);
        }

        prefsEditor.commit();
    }
}

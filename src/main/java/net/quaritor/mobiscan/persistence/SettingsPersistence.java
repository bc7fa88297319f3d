/*
 * Persists sessions into one section of the settings storage, each under key session-<id> as a
 * Base64 string. The inherited map holds the live sessions. loadSessions rebuilds it from storage
 * after startup and saveSessions rewrites the whole section before shutdown. removeSession deletes
 * from both the map and storage at once, so a removed session stays gone even without a later
 * save.
 */
package net.quaritor.mobiscan.persistence;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;

import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobiscan.session.Session;

import org.jetbrains.annotations.NotNull;

@Singleton
@AutoRegister
public class SettingsPersistence extends SerializingPersistence {

    private final SettingsStorage settings;

    @Inject
    public SettingsPersistence(@NotNull SettingsStorage settings, @NotNull LogDispatcher logger) {
        super(logger);
        this.settings = settings;
    }

    @Override
    public void removeSession(@NotNull String id) {
        super.removeSession(id);
        settings.deleteKey(StorageKey.create(SECTION_NAME, KEY_PREFIX + id));
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void loadSessions() throws MessageException {
        // Clearing first drops whatever the map held before this load, so afterwards it matches
        // the stored section.
        clearSessions();

        SettingsSection mySection = settings.getSection(SECTION_NAME);
        for (String key : mySection.getKeys()) {
            Optional<String> option = mySection.getValue(key).getString();
            // Keys without the prefix, and values that are not strings, are skipped; for key
            // session-abc the id becomes abc.
            if (key.startsWith(KEY_PREFIX) && option.isPresent()) {
                String id = key.substring(KEY_PREFIX.length());
                String serializedValue = option.get();
                Session session = deserialize(serializedValue);
                putSession(id, session);
            }
        }
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.lifecycle.pre_shutdown"))
    public void saveSessions() throws MessageException {
        // Deleting the section first also removes keys of sessions no longer in the map; every
        // current session is then written back.
        settings.deleteSection(SECTION_NAME);

        for (Map.Entry<String, Session> entry : sessions.entrySet()) {
            String id = entry.getKey();
            Session session = entry.getValue();
            String serializedValue = serialize(session);
            settings.setValue(StorageKey.create(SECTION_NAME, KEY_PREFIX + id), StorageValue.ofString(serializedValue));
        }
    }
}

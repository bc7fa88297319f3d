package net.quaritor.mobicontrol.settings;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Storage for settings.
 */
public interface SettingsStorage {

    /**
     * Get all the settings from the storage.
     *
     * @return list of settings in storage with unique names.
     */
    List<SettingsSection> getAll();

    /**
     * Stores the value for the key.
     * If value was stored successfully just return true.
     * If value could not be stored return false.
     * If value parameter is empty no value will be stored and false will be returned. Use deleteKey method instead.
     *
     * @param key   can't be null.
     * @param value can't be null.
     * @return true if value is successfully stored, false otherwise.
     */
    boolean setValue(@NotNull StorageKey key, @NotNull StorageValue value);

    /**
     * Reads value from storage associated with key parameter.
     *
     * @param key can't be null.
     * @return an value from storage associated with key.
     * If no associated value exists an empty value is returned.
     */
    @NotNull
    StorageValue getValue(StorageKey key);

    /**
     * Deletes given key from storage.
     *
     * @param key can't be null.
     */
    void deleteKey(@NotNull StorageKey key);

    /**
     * Returns all entries with keys matching the following pattern: sectionName.*
     *
     * @param sectionName name of the section
     * @return settings that have name as predecessor.
     */
    @NotNull
    SettingsSection getSection(String sectionName);

    /**
     * Get list of subsections matching name parameter. eg. <code>getSubsections("foo")</code>
     * will return subsections with keys matching <code>foo%.%</code>.
     *
     * @param name of the parent settings section.
     * @return list of subsections matching name parameter.
     */
    List<SettingsSection> getSubsections(String name);

    /**
     * Deletes all the keys from the section with name.
     *
     * @param name of the section.
     */
    void deleteSection(String name);

    /**
     * Inserts all the present values in section into storage under keys of the form sectionName.key,
     * where key represents a key in section.
     *
     * @param section section to store.
     */
    void setSection(SettingsSection section);
}

/*
 * Reads and writes program-control settings for one container in the PRCList section of
 * SettingsStorage. writeSettings stores each parameter as a string in the container's subsection.
 * getContainerSettings reads back the indexed package, permission and signature lists plus the
 * mode, and packs them into an ApplicationList. cleanupSettings deletes the container's mode key
 * and subsection, but only when the stored mode allows it. All three methods derive the subsection
 * name the same way, from SECTION_PRC with the container id as subkey.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;
import net.quaritor.mobicontrol.util.ParameterMap;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class ApplicationControlSettingsStorage {

    @ApiMarker
    public static final String CONTAINER_ID = "ContainerId";

    @ApiMarker
    static final String SECTION_PRC = "PRCList";

    @ApiMarker
    static final StorageKey KEY_MODE = StorageKey.create(SECTION_PRC, "Mode");

    @ApiMarker
    static final String KEY_PRC_PACKAGES_HEAD = "PRC";

    @ApiMarker
    static final String KEY_PRC_SIGNATURE_HEAD = "PRCSign";

    @ApiMarker
    static final String KEY_PRC_PERMISSION_HEAD = "PRCPerm";

    private final SettingsStorage settingsStorage;
    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public ApplicationControlSettingsStorage(@NotNull SettingsStorage settingsStorage, Context context,
                                             @NotNull LogDispatcher logger) {
        this.settingsStorage = settingsStorage;
        this.context = context;
        this.logger = logger;
    }

    @NotNull
    public ApplicationList getContainerSettings(@NotNull ContainerId containerId) {
        logger.debugf("[%s][getContainerSettings] - begin - container: %s", getClass().getName(), containerId);

        // The section name is PRCList with the container id as subkey, rendered by toKeyString.
        // cleanupSettings and writeSettings build it the same way, so all three address one
        // section.
        StorageKey containerKey = StorageKey.create(SECTION_PRC).withSubKey(containerId.getId());
        String sectionName = containerKey.toKeyString();

        List<String> packagesList = readStringList(sectionName, KEY_PRC_PACKAGES_HEAD);
        // The agent's own package is dropped from the list, so it never appears in the returned
        // ApplicationList. List.remove(Object) drops only the first occurrence.
        packagesList.remove(context.getPackageName());

        List<String> permissionList = readStringList(sectionName, KEY_PRC_PERMISSION_HEAD);
        List<String> signatureList = readStringList(sectionName, KEY_PRC_SIGNATURE_HEAD);

        logger.debugf("[%s][getContainerSettings] - end - result: %s", getClass().getName(), packagesList);
        // If the stored integer maps to no ProgramControlMode, getMode is absent and Guava's get
        // throws IllegalStateException.
        return ApplicationList.of(containerId, getMode(containerId).get(), packagesList, permissionList, signatureList);
    }

    private List<String> readStringList(String sectionName, String headKey) {
        List<String> result = new ArrayList<>();
        // Indices start at 0, and reading stops at the first index with no string. For example,
        // with entries at 0, 1 and 3, only the first two are returned.
        for (int i = 0;; i++) {
            StorageKey key = StorageKey.create(sectionName, headKey, i);
            StorageValue value = settingsStorage.getValue(key);
            if (!value.getString().isPresent()) {
                break;
            }
            result.add(value.getString().get());
        }
        return result;
    }

    @NotNull
    public Optional<ProgramControlMode> getMode(@NotNull ContainerId containerId) {
        logger.debugf("[%s][getMode] - begin - container: %s", getClass().getName(), containerId);

        StorageValue value = settingsStorage.getValue(KEY_MODE.withSubKey(containerId.getId()));

        // A missing or non-integer value falls back to 0. ProgramControlMode.fromInt then decides
        // whether 0 gives a mode.
        int modeInt = value.getInteger().or(0);
        Optional<ProgramControlMode> result = ProgramControlMode.fromInt(modeInt);

        logger.debugf("[%s][getMode] - end - programControlMode: %s", getClass().getName(), result);
        return result;
    }

    public void cleanupSettings(@NotNull ApplicationList list) {
        Optional<ProgramControlMode> curMode = getMode(list.getContainer());
        // Cleanup runs when no valid mode is stored, or when the list's mode matches the stored
        // one. A list carrying a different mode leaves storage untouched.
        boolean shouldCleanup = !curMode.isPresent() || list.isSameMode(curMode.get());

        logger.infof("[%s][cleanupSettings] shouldCleanupSettings=%s", getClass().getName(), shouldCleanup);
        if (shouldCleanup) {
            String containerId = list.getContainer().getId();

            settingsStorage.deleteKey(KEY_MODE.withSubKey(containerId));
            // The mode key and the whole container subsection are removed together, so a later
            // read finds neither lists nor mode.
            settingsStorage.deleteSection(StorageKey.create(SECTION_PRC).withSubKey(containerId).toKeyString());

            logger.warningf("[%s][cleanupSettings] PRC section deleted!", getClass().getName());
        } else {
            logger.warning("[%s][cleanupSettings] >>>>> PRC section preserved (not cleaned)!");
        }
    }

    public void writeSettings(ParameterMap parameters) {
        String containerIdString = parameters.getStringValue(CONTAINER_ID);
        // Without a ContainerId parameter, entries are written under the id of
        // ContainerId.empty().
        ContainerId container = containerIdString == null ? ContainerId.empty() : ContainerId.of(containerIdString);
        // Every entry, ContainerId included, is stored as its toString() under its own key name in
        // the container subsection.
        for (Map.Entry<String, Object> entry : parameters.getEntries().entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            StorageKey containerKey = StorageKey.create(SECTION_PRC).withSubKey(container.getId());
            StorageKey storageKey = StorageKey.create(containerKey.toKeyString(), key);

            settingsStorage.setValue(storageKey, StorageValue.ofString(value.toString()));
        }
    }
}

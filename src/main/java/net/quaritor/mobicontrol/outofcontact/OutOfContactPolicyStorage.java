/*
 * Stores the out-of-contact policy as settings and parses it into EventConfig objects.
 * AdvActionCount holds N, and AdvAction1 to AdvActionN each hold one event, all in the section
 * named by EMPTY_POLICY_VALUE. getPolicy reads the store again on every call. Unparsable entries
 * are skipped, so the manager's zero-based alarm indexes follow only the valid entries. clear
 * deletes the scripts named by the policy before deleting the settings section.
 */
package net.quaritor.mobicontrol.outofcontact;

import android.text.TextUtils;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.storage2.Environment2;
import net.quaritor.mobicontrol.util.FileUtils2;
import net.quaritor.mobicontrol.util.SafeParsers;

public class OutOfContactPolicyStorage implements PolicyProvider {

    public static final String EMPTY_POLICY_VALUE = "";
    public static final String ADV_ACTION_COUNT_KEY = "AdvActionCount";
    public static final String ADV_ACTION_KEY_PREFIX = "AdvAction";

    /**
     * Storage key for the number of AdvAction settings to read.
     */
    @ApiMarker
    static final StorageKey ADV_ACTION_COUNT_METADATA = StorageKey.create(EMPTY_POLICY_VALUE, ADV_ACTION_COUNT_KEY);

    private final SettingsStorage dataStore;
    private final Environment2 pathProvider;
    private final LogDispatcher logger;

    @Inject
    public OutOfContactPolicyStorage(final SettingsStorage dataStore, Environment2 pathProvider,
            LogDispatcher logger) {
        this.dataStore = dataStore;
        this.pathProvider = pathProvider;
        this.logger = logger;
    }

    /**
     * Splits on '|' and reads two comma-separated numbers from the second part; the script name is
     * the last part. For example, "x|5,10|run.cmd" gives a 5-minute disconnect time, a 10-minute
     * repeat period and "run.cmd". Any failure, such as a missing '|' or comma or a number that
     * will not parse, logs a warning and returns null.
     */
    private EventConfig parseSetting(final String setting) {
        EventConfig config = null;

        try {
            final String[] parts = setting.split("\\|");
            final String[] options = parts[1].split(",");

            final Optional<Long> maxDisconnectTime = SafeParsers.parseLong(options[0]);
            if (!maxDisconnectTime.isPresent()) {
                logger.warning("[GenericOutOfContactPolicySettingsStorage][fromString] Could not parse max disconnect time: "
                        + options[0]);
                return config;
            }

            final Optional<Long> repeatPeriod = SafeParsers.parseLong(options[1]);
            if (!repeatPeriod.isPresent()) {
                logger.warning("[GenericOutOfContactPolicySettingsStorage][fromString] Could not parse repeat period: "
                        + options[1]);
                return config;
            }

            final String scriptName = parts[parts.length - 1];

            config = new EventConfig(maxDisconnectTime.get(), repeatPeriod.get(), scriptName);

        } catch (Exception e) {
            logger.warningWithCause("[GenericOutOfContactPolicySettingsStorage][fromString] ", e);
        }

        return config;
    }

    private List<EventConfig> loadAdvancedActions() {

        final List<EventConfig> advActions = new ArrayList<>();

        // A missing count reads as 0, which gives an empty list.
        final int advActionCount = dataStore.getValue(ADV_ACTION_COUNT_METADATA).getInteger().or(0);

        logger.debugf("OutOfContact: received %s 'advanced actions' from DS, parsing..", advActionCount);

        // Setting names are one-based (AdvAction1, AdvAction2 and so on), while the list and the
        // alarm indexes built from it are zero-based.
        for (int advActionIdx = 1; advActionIdx <= advActionCount; advActionIdx++) {

            final String settingName = ADV_ACTION_KEY_PREFIX + advActionIdx;
            // A missing setting defaults to the empty value, which has no '|' part, so
            // parseSetting fails on it and the entry is skipped.
            final String setting = dataStore.getValue(StorageKey.create(EMPTY_POLICY_VALUE, settingName)).getString().or(EMPTY_POLICY_VALUE);

            logger.debugf("OutOfContact: processing the 'advanced action %s': %s", advActionIdx, setting);

            final EventConfig eventConfiguration = parseSetting(setting);

            logger.debug("OutOfContact: parsed the event configuration");

            if (eventConfiguration != null) {
                advActions.add(eventConfiguration);
            }
        }

        return advActions;
    }

    @Override
    public OutOfContactPolicy getPolicy() {

        final OutOfContactPolicy policy = new OutOfContactPolicy();

        policy.setEventConfigs(loadAdvancedActions());

        return policy;
    }

    @Override
    public void clear() {
        // Scripts go first because deleteStoredScripts finds them through getPolicy, which reads
        // the settings that deleteSection removes.
        deleteStoredScripts();
        dataStore.deleteSection(EMPTY_POLICY_VALUE);
    }

    private void deleteStoredScripts() {
        final OutOfContactPolicy policy = getPolicy();

        final int alarmCount = policy.getEventConfigs().size();

        for (int alarm = 0; alarm < alarmCount; alarm++) {
            final String scriptName = policy.getScriptName(alarm);

            if (!TextUtils.isEmpty(scriptName)) {
                // The script path is the scripts folder path joined directly to the script name
                // with its slashes normalized.
                final String scriptPath = pathProvider.getScriptsPath() + FileUtils2.normalizeSlashes(scriptName);

                if (deleteFile(scriptPath)) {
                    logger.debugf("OutOfContact: Deleted policy script %s", scriptPath);
                }
            }
        }
    }

    /**
     * Returns true when the file is already absent as well as when it is deleted, so the debug
     * line above also appears for scripts that did not exist.
     */
    private static boolean deleteFile(final String filePath) {
        final File scriptFile = new File(filePath);
        return !scriptFile.exists() || scriptFile.delete();
    }

}

/*
 * Reads the exception and deny SSIDs from the WifiAccessRule settings section, where each list is
 * spread across keys sharing a prefix, and deletes that section on wipe.
 */
package net.quaritor.mobicontrol.wifi.accessrule;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;

import org.jetbrains.annotations.NotNull;

/**
 * Class to handle policy settings
 */
public class WifiAccessRuleStorage {
    @ApiMarker
    static final String ruleSection = "WifiAccessRule";
    @ApiMarker
    static final String exceptionPrefix = "Exception";
    @ApiMarker
    static final String denyPrefix = "Deny";
    private final SettingsStorage storage;

    @Inject
    public WifiAccessRuleStorage(@NotNull final SettingsStorage storage) {
        this.storage = storage;
    }

    public List<String> getRules(@NotNull final AccessRuleType ruleType) {
        // Any type other than RULE_EXCEPTION reads the deny keys.
        String prefix = ruleType == AccessRuleType.RULE_EXCEPTION ? exceptionPrefix : denyPrefix;
        return queryRules(ruleSection, prefix);
    }

    /**
     * Collects the string value of each key starting with the prefix, in the section's key order.
     * Keys "Exception1" and "Exception2" yield their two SSIDs, keys without a string value are
     * skipped, and duplicate values are kept.
     */
    private List<String> queryRules(final String section, final String prefix) {
        SettingsSection settingsSection = storage.getSection(section);
        List<String> rules = new ArrayList<>();
        for(String key : settingsSection.getKeys()) {
            if(key.startsWith(prefix)) {
                Optional<String> value =  settingsSection.getValue(key).getString();
                if (value.isPresent()) {
                    rules.add(value.get());
                }
            }
        }
        return rules;
    }

    public void clear() {
        // Deletes the whole section, so both lists go in one call.
        storage.deleteSection(ruleSection);
    }
}

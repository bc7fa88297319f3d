package net.quaritor.mobicontrol.firewall;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.container.ContainerId;
import net.quaritor.mobicontrol.settings.SettingsSection;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import org.jetbrains.annotations.NotNull;

/**
 * Provides access to firewall settings. Implementation details:
 * - Firewall rules mode is stored in {@link #RULES_KEY} key.
 * - Firewall rules are organized in a section (named {@link #SECTION_FIREWALL}) per container, each individual rule
 *   is stored as key-value pair inside that section.
 * Every key in the section is identified by RuleType specific prefix, followed by cardinal index.
 */
public class FirewallSettingsStorage {
	/**
	 * Rules mode value which turns off the firewall.
	 */
	@ApiMarker
	static final String NO_RULES_VALUE = "None";

	/**
	 * Section names and key prefixes used for the firewall settings.
	 */
	@ApiMarker    static final String SECTION_FIREWALL = "Firewall";
	/**
	 * These prefixes key the stored rules. Changing one orphans values already saved under the old
	 * prefix. No prefix may start another, or readValues would mix rule types.
	 */
	@ApiMarker    static final String SECTION_ALLOW    = "Allow";
	@ApiMarker    static final String SECTION_DENY     = "Deny";
	@ApiMarker    static final String SECTION_REROUTE  = "Reroute";
	@ApiMarker    static final String SECTION_EXCEPTIONS  = "Exceptions";
	@ApiMarker    static final String SECTION_BLOCKED_URLS = "BlockedURLs";
	@ApiMarker    static final String SECTION_RECOVERY = "Firewall_Recovery";

	/**
	 * Keys of the URL filter flag and the rules mode.
	 */
	@ApiMarker	static final StorageKey URL_FILTER_KEY = StorageKey.create(SECTION_FIREWALL, "URLFilter");
	@ApiMarker	static final StorageKey RULES_KEY = StorageKey.create(SECTION_FIREWALL, "Rules");

	private final SettingsStorage settingsStore;

	/**
	 * Injectable constructor.
	 *
	 * @param settingsStore Settings store.
	 */
	@Inject
	public FirewallSettingsStorage(@NotNull SettingsStorage settingsStore) {
		this.settingsStore = settingsStore;
	}

	/**
	 * Returns the rules mode for the given container.
	 *
	 * @param containerId Container id.
	 * @return Rules mode for the container, "None" if not set.
	 */
	public String getRulesMode(@NotNull ContainerId containerId) {
		// An absent value yields "None", which makes applyContainer wipe the container.
		return settingsStore.getValue(RULES_KEY.withSubKey(containerId.getId())).getString().or(NO_RULES_VALUE);
	}

	/**
	 * Returns whether or not the URL filter flag is set for the given {@code containerId}.
	 *
	 * @param containerId Container id.
	 */
	public boolean isProxyEnabled(@NotNull ContainerId containerId) {
		// Only the integer 1 counts as enabled. An absent value reads as 0, and any other number
		// reads as disabled.
		return settingsStore.getValue(URL_FILTER_KEY.withSubKey(containerId.getId())).getInteger().or(0) == 1;
	}

	/**
	 * Returns list of firewall rules for the given container. The list of rules is stored as key-value pair
	 * in the section named {@link #SECTION_FIREWALL} corresponding to the given container.
	 *
	 * @param container Container id.
	 * @return List of rules (stored in string format) per container.
	 */
	public List<String> getRules(@NotNull ContainerId container, @NotNull RuleType ruleType) {
		return readValues(container, SECTION_FIREWALL, getSectionId(ruleType));
	}

	/**
	 * Returns list of recovery firewall rules for the given container. The recovery rules
	 * are stored as key-value pair in the section named {@link #SECTION_RECOVERY} corresponding to the given container.
	 * These rules will be used for recovery (removal) purposes. When applying new settings, procedure will start by
	 * removal of those previously applied rules.
	 *
	 * @param container Container id.
	 * @return List of rules (stored in string format) per container.
	 */
	public List<String> getRecoveryRules(@NotNull ContainerId container, @NotNull RuleType ruleType) {
		return readValues(container, SECTION_RECOVERY, getSectionId(ruleType));
	}

	/**
	 * Stores given rules under firewall recovery rules section for future reference.
	 *
	 * @param container Container id.
	 * @param rules     List of rules to save.
	 */
	public void saveRecoveryRules(@NotNull ContainerId container, @NotNull RuleType ruleType, List<String> rules) {
		writeValues(container, SECTION_RECOVERY, getSectionId(ruleType), rules);
	}

	/**
	 * Clears recovery rules stored for the given container.
	 *
	 * @param container Container id.
	 */
	public void clearRecoveryRules(@NotNull ContainerId container, @NotNull RuleType ruleType) {
		removeValues(container, SECTION_RECOVERY, getSectionId(ruleType));
	}

	/**
	 * Returns a list of blocked URLs.
	 *
	 * @param container Container id.
	 * @return List of blocked URLs.
	 */
	public List<String> getBlockedUrls(@NotNull ContainerId container) {
		return readValues(container, SECTION_FIREWALL, SECTION_BLOCKED_URLS);
	}

	/**
	 * Clears all Firewall settings.
	 */
	public void clearAll() {
		// doWipe calls this only after rollback has read the stored rules.
		settingsStore.deleteSection(SECTION_FIREWALL);
	}

	private List<String> readValues(ContainerId container, String sectionName, String sectionId) {
		SettingsSection section =
				settingsStore.getSection(StorageKey.create(sectionName).withSubKey(container.getId()).toKeyString());

		List<String> values = new ArrayList<String>();
		for (String name : section.getKeys()) {
			// Keys are matched by prefix, so "Allow" picks up "Allow0", "Allow1" and so on, in the
			// order the section returns them.
			if (name.startsWith(sectionId)) {
				Optional<String> targetOpt = section.getValue(name).getString();
				// Values that are not strings are skipped, so the list can be shorter than the
				// number of matching keys.
				if (targetOpt.isPresent()) {
					values.add(targetOpt.get());
				}
			}
		}

		return values;
	}

	private void removeValues(ContainerId container, String sectionName, String sectionId) {
		SettingsSection section =
				settingsStore.getSection(StorageKey.create(sectionName).withSubKey(container.getId()).toKeyString());
		for (String name : section.getKeys()) {
			if (name.startsWith(sectionId)) {
				// Deletes by section name plus key, so only this container's section is touched.
				settingsStore.deleteKey(StorageKey.create(section.getName(), name));
			}
		}
	}

	private void writeValues(ContainerId container, String sectionName, String sectionId, List<String> values) {
		SettingsSection section =
				settingsStore.getSection(StorageKey.create(sectionName).withSubKey(container.getId()).toKeyString());
		// Writes keys made of the prefix plus an index starting at 0, e.g. Deny0, Deny1. Higher
		// indexes left from an earlier write are not removed, so callers clear first.
		for (int i = 0; i < values.size(); i++) {
			String val = values.get(i);
			StorageKey key = StorageKey.create(section.getName(), sectionId + i);
			StorageValue targetValue = StorageValue.ofString(val);
			settingsStore.setValue(key,  targetValue);
		}
	}

	private static String getSectionId(@NotNull RuleType ruleType) {
		switch (ruleType) {
			case RULE_ALLOW: return SECTION_ALLOW;
			case RULE_DENY: return SECTION_DENY;
			case RULE_REROUTE: return SECTION_REROUTE;
			case RULE_EXCEPTIONS: return SECTION_EXCEPTIONS;
			// Unreachable for the four current constants. A new RuleType must be mapped above, or
			// every read and write for it throws.
			default: throw new UnsupportedOperationException(String.format("[FirewallSettingsStorage][getSectionId]'%s' rule type is not supported",
					ruleType.toString()));
		}
	}
}

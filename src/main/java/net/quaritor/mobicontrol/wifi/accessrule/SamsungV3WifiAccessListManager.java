/*
 * Keeps the device's SSID deny list and SSID exception list in the Wi-Fi policy, and setRules
 * replaces a list wholesale rather than merging into it. setRules clears the old list through
 * clearRules, adds the new SSIDs and then switches the SSID restriction on. clearRules switches
 * the restriction off once neither list holds an entry, and getRules flattens the policy's control
 * entries into plain SSID strings. All three methods lock on this instance, and setRules re-enters
 * the other two while holding the lock.
 */
package net.quaritor.mobicontrol.wifi.accessrule;

import android.app.enterprise.WifiControlInfo;
import android.app.enterprise.WifiPolicy;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quaritor.mobicontrol.util.func.collections.Joiner;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * {@link WifiAccessListManager} that manages whitelist(exception list) and blacklist (deny list)  access rule imposed on wifi
 */
@SuppressWarnings("PMD.AvoidCatchingGenericException")
public class SamsungV3WifiAccessListManager implements WifiAccessListManager {
    private static final String tag = "SamsungV3WifiAccessListManager";
    // Wildcard to be used to add all or remove all.
    private static final String wildcard = "*";

    private final WifiPolicy wifiPolicy;
    private final LogDispatcher logger;

    @Inject
    public SamsungV3WifiAccessListManager(@NotNull final WifiPolicy wifiPolicy, @NotNull final LogDispatcher logger) {
        this.wifiPolicy = wifiPolicy;
        this.logger = logger;
    }

    @Override
    public synchronized void setRules(final AccessRuleType accessRule, @NotNull final List<String> ssids) throws WifiAccessRuleException {
        try {
            // Clear any existing SSID access rule before applying the new rule.
            if (!getRules(accessRule).isEmpty()) {
                clearRules(accessRule);
            }
            // With an empty ssids list the call only clears: nothing is added, and the restriction
            // stays as clearRules left it, which is off when the other list is empty too.
            if (!ssids.isEmpty()) {
                if (accessRule == AccessRuleType.RULE_DENY) {
                    // One wildcard anywhere in the list replaces the whole deny list with just the
                    // wildcard, so ["Office", "*"] becomes a blacklist of ["*"] and the named
                    // SSIDs are dropped.
                    if (ssids.contains(wildcard)) {
                        wifiPolicy.addWifiSsidsToBlackList(Arrays.asList(wildcard));
                        logger.warningf("[%s] Blacklisted all configured Wi-Fi SSIDs", tag);
                    } else {
                        wifiPolicy.addWifiSsidsToBlackList(ssids);
                        logger.warningf("", tag, Joiner.on("").join(ssids));
                    }
                } else {
                    // Every type other than RULE_DENY lands here, and the list is passed as given,
                    // with no special case for the wildcard.
                    wifiPolicy.addWifiSsidsToWhiteList(ssids);
                    logger.warningf("", tag, Joiner.on("").join(ssids));
                }
                // Activate the SSID restriction if it is not active yet
                if (!wifiPolicy.isWifiSsidRestrictionActive()) {
                    wifiPolicy.activateWifiSsidRestriction(true);
                    logger.infof("[%s] Activated Wi-Fi SSID Blacklist/Whitelist activation!", tag);
                }
            }
        } catch (final RuntimeException ex) {
            // A failure after the clear leaves the list cleared but not refilled.
            throw new WifiAccessRuleException("Unable to activate access rule", ex);
        }
    }

    @Override
    public synchronized List<String> getRules(final AccessRuleType accessRuleType) {
        // Read failures are logged and swallowed, so callers get an empty list both when no rules
        // exist and when the policy could not be read.
        final List<String> accessRules = new ArrayList<>();
        try {
            final List<WifiControlInfo> ruleResult =
                    accessRuleType == AccessRuleType.RULE_DENY ? wifiPolicy.getWifiSsidsFromBlackLists() : wifiPolicy.getWifiSsidsFromWhiteLists();
            // A null or empty answer leaves the result empty; otherwise each WifiControlInfo's
            // entries are appended in order, duplicates included.
            if (ruleResult != null && !ruleResult.isEmpty()) {
                for (final WifiControlInfo control : ruleResult) {
                    accessRules.addAll(control.entries);
                }
            }

        } catch (final RuntimeException ex) {
            logger.warningf("[%s][getAccessRules] Failed to retrieve access rule {%s}, err=%s", tag, accessRuleType, ex);
        }
        return accessRules;
    }

    @Override
    public synchronized void clearRules(final AccessRuleType accessRuleType) throws WifiAccessRuleException {
        try {
            if (accessRuleType == AccessRuleType.RULE_DENY) {
                wifiPolicy.clearWifiSsidsFromBlackList();
                logger.debugf("[%s] Cleared Wi-Fi SSID Blacklist!", tag);
            } else {
                wifiPolicy.clearWifiSsidsFromWhiteList();
                logger.debugf("[%s] Cleared Wi-Fi SSID Whitelist!", tag);
            }

            // Both lists are read back after the clear, and null counts as empty through
            // Optional.fromNullable.
            final Optional<List<WifiControlInfo>> blackListCtrlInfo = Optional.fromNullable(wifiPolicy.getWifiSsidsFromBlackLists());
            final Optional<List<WifiControlInfo>> whiteListCtrlInfo = Optional.fromNullable(wifiPolicy.getWifiSsidsFromWhiteLists());
            // check the remaining deny and exception lists to decide whether to deactivate the restriction
            if (!(((blackListCtrlInfo.isPresent() && !blackListCtrlInfo.get().isEmpty())) || (whiteListCtrlInfo.isPresent() && !whiteListCtrlInfo.get()
                    .isEmpty()))) {
                // Reached only when neither list has an entry left, so clearing the deny list
                // while exceptions remain keeps the restriction active.
                wifiPolicy.activateWifiSsidRestriction(false);
            }
        } catch (final RuntimeException ex) {
            throw new WifiAccessRuleException("Failed to clear access rule", ex);
        }
    }
}

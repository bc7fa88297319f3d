package net.quaritor.mobicontrol.wifi.accessrule;

import java.util.List;

/**
 * WifiAccessListManager will manage the white-list(exception list) and the black-list (deny list)
 */
public interface WifiAccessListManager {

    /**
     * Enables exception or deny list based on the access rule
     *
     * @param accessRuleType - rule either exception or deny list
     * @param ssids          - Value can be SSID
     * @throws WifiAccessRuleException contains a possible failure
     */
    void setRules(AccessRuleType accessRuleType, List<String> ssids) throws WifiAccessRuleException;

    /**
     * Retrieves the configured White/Blacklist(exception/deny) of the specific access rule
     *
     * @param accessRuleType - rule either exception or deny list
     * @return a list of configured SSIDs for the specified list type
     */
    List<String> getRules(AccessRuleType accessRuleType);

    /**
     * Clears the White/Blacklist of the specific access rule
     *
     * @param accessRuleType - exception or denial
     * @throws WifiAccessRuleException contains a possible failure
     */
    void clearRules(AccessRuleType accessRuleType) throws WifiAccessRuleException;
}

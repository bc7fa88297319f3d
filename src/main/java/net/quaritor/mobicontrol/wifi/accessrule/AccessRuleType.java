package net.quaritor.mobicontrol.wifi.accessrule;

/**
 * Wifi access rule type
 */
public enum AccessRuleType {
    /**
     * Exception list type.
     */
    RULE_EXCEPTION,
    /**
     * Deny list type.
     */
    RULE_DENY
}

/*
 * Maps each generic FirewallManager call one-to-one onto the injected FirewallPolicy. Rule lists
 * go to the iptables list of their type, and the enable flag goes to the iptables option. The
 * deny-by-default flag and the blocked list go to the URL filter, and the proxy goes to the
 * iptables proxy rules. The class keeps no state of its own, so any order of calls is whatever the
 * policy itself needs.
 */
package net.quaritor.mobicontrol.firewall;

import android.app.enterprise.FirewallPolicy;

import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The firewall of Samsung devices (iptables rules, URL filter and proxy of FirewallPolicy).
 */
public class SamsungFirewallManager implements FirewallManager {
    /**
     * Every RuleType is reported as supported. The fixed-size list from Arrays.asList is the same
     * object for every caller of getRules.
     */
    private static final List<RuleType> RULES = Arrays.asList(RuleType.values());

    private final FirewallPolicy policy;

    @Inject
    public SamsungFirewallManager(@NotNull final FirewallPolicy policy) {
        this.policy = policy;
    }

    @Override
    public void applyRules(final List<String> rules, final RuleType ruleType) {
        // Any RuleType other than the first three falls to the redirect-exceptions list, and so
        // would one added later. A null type throws NullPointerException at the switch.
        switch (ruleType) {
            case RULE_ALLOW:
                policy.addIptablesAllowRules(rules);
                break;
            case RULE_DENY:
                policy.addIptablesDenyRules(rules);
                break;
            case RULE_REROUTE:
                policy.addIptablesRerouteRules(rules);
                break;
            default:
                policy.addIptablesRedirectExceptionsRules(rules);
        }
    }

    @Override
    public void removeRules(final List<String> rules, final RuleType ruleType) {
        // Mirrors applyRules case by case, so a list removed under the type it was added with
        // reaches the same policy list.
        switch (ruleType) {
            case RULE_ALLOW:
                policy.removeIptablesAllowRules(rules);
                break;
            case RULE_DENY:
                policy.removeIptablesDenyRules(rules);
                break;
            case RULE_REROUTE:
                policy.removeIptablesRerouteRules(rules);
                break;
            default:
                policy.removeIptablesRedirectExceptionsRules(rules);
        }
    }

    @Override
    public void setEnabled(final boolean enable) {
        policy.setIptablesOption(enable);
    }

    /**
     * Traffic to a URL of the blocked list is denied while the URL filter is on.
     */
    @Override
    public void setDefaultDeny(final boolean denyByDefault) {
        policy.setURLFilterEnabled(denyByDefault);
    }

    @Override
    public void setBlockedUrls(final List<String> urls) {
        policy.setURLFilterList(urls);
    }

    @Override
    public void setProxy(final String host, final int port) {
        // The policy takes the port as text, so 8080 is passed as "8080".
        policy.setIptablesProxyRules(host, String.valueOf(port));
    }

    @Override
    public List<RuleType> getRules() {
        return RULES;
    }
}

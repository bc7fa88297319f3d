// Stand-in for Amazon's device policy manager (com.amazon.policy.AmazonPolicyManager), which no registry
// serves. It keeps the policies it is given (attributes set or dropped per policy name) and answers
// getPolicy from them; the one-off actions a policy carries (reboot, install, kill ...) stand in as the
// device: they are recorded and not carried out, except that installed and deleted certificate aliases
// are kept for listCertificates.
package com.amazon.policy;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AmazonPolicyManager {

    public static final String EXTRA_SILENT_ACTIVATION = "com.amazon.policy.EXTRA_SILENT_ACTIVATION";

    private final Map<String, Map<String, PolicyAttribute>> policies = new LinkedHashMap<>();
    private final List<String> actions = new ArrayList<>();
    private final List<String> certificates = new ArrayList<>();
    private boolean deactivationBlocked;

    protected AmazonPolicyManager() {
    }

    public static AmazonPolicyManager newInstance(final Context context) {
        return new AmazonPolicyManager();
    }

    /** The stored policy of that name, or null when none was ever set. */
    public synchronized Policy getPolicy(final ComponentName admin, final String name) {
        final Map<String, PolicyAttribute> attributes = policies.get(name);
        if (attributes == null) {
            return null;
        }
        final Policy policy = Policy.newPolicy(name);
        for (final PolicyAttribute attribute : attributes.values()) {
            policy.addAttribute(attribute);
        }
        return policy;
    }

    public synchronized void setPolicy(final ComponentName admin, final Policy policy) {
        if (policy.attributes.isEmpty() && policy.removedAttributes.isEmpty() && policy.metadata.isEmpty()) {
            // a bare policy is an action in itself (POLICY_REBOOT)
            actions.add(policy.name);
        }
        if (!policy.attributes.isEmpty() || !policy.removedAttributes.isEmpty()) {
            Map<String, PolicyAttribute> stored = policies.get(policy.name);
            if (stored == null) {
                stored = new LinkedHashMap<>();
                policies.put(policy.name, stored);
            }
            stored.keySet().removeAll(policy.removedAttributes);
            stored.putAll(policy.attributes);
        }
        for (final PolicyMetadata metadata : policy.metadata) {
            for (final Map.Entry<String, Bundle> action : metadata.values.entrySet()) {
                actions.add(policy.name + '/' + action.getKey());
                final String alias = action.getValue() == null ? null : action.getValue().getString("cert.alias");
                if ("INSTALL_CERT".equals(action.getKey()) && alias != null && !certificates.contains(alias)) {
                    certificates.add(alias);
                } else if ("DELETE_CERT".equals(action.getKey())) {
                    certificates.remove(alias);
                }
            }
        }
    }

    public synchronized List<String> listCertificates(final ComponentName admin) {
        return new ArrayList<>(certificates);
    }

    public synchronized void setDeactivationBlocked(final ComponentName admin, final boolean blocked) {
        deactivationBlocked = blocked;
    }
}

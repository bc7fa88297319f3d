// Stand-in for Amazon's device policy value (com.amazon.policy.Policy), which no registry serves: a named
// policy with the attributes to set, the attribute names to drop and the one-off actions (metadata) to run,
// as handed to AmazonPolicyManager.setPolicy.
package com.amazon.policy;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Policy {

    final String name;
    final Map<String, PolicyAttribute> attributes = new LinkedHashMap<>();
    final Set<String> removedAttributes = new LinkedHashSet<>();
    final List<PolicyMetadata> metadata = new ArrayList<>();

    private Policy(final String name) {
        this.name = name;
    }

    public static Policy newPolicy(final String name) {
        return new Policy(name);
    }

    public Policy addAttribute(final PolicyAttribute attribute) {
        removedAttributes.remove(attribute.name);
        attributes.put(attribute.name, attribute);
        return this;
    }

    public Policy removeAttribute(final String attributeName) {
        attributes.remove(attributeName);
        removedAttributes.add(attributeName);
        return this;
    }

    public Policy addMetadata(final PolicyMetadata entry) {
        metadata.add(entry);
        return this;
    }

    /** The attribute of that name, or null. */
    public PolicyAttribute getAttribute(final String attributeName) {
        return attributes.get(attributeName);
    }

    @Override
    public String toString() {
        return "Policy[" + name + ' ' + attributes.keySet() + ']';
    }
}

// Stand-in for Amazon's device policy attribute (com.amazon.policy.PolicyAttribute), which no registry
// serves: a named boolean or string-set value of a Policy.
package com.amazon.policy;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PolicyAttribute {

    final String name;
    private final boolean booleanValue;
    private final Set<String> strings;

    private PolicyAttribute(final String name, final boolean booleanValue, final Set<String> strings) {
        this.name = name;
        this.booleanValue = booleanValue;
        this.strings = strings;
    }

    public static PolicyAttribute newBoolAttribute(final String name, final boolean value) {
        return new PolicyAttribute(name, value, Collections.<String>emptySet());
    }

    public static PolicyAttribute newListAttribute(final String name, final List<String> values) {
        return new PolicyAttribute(name, false, Collections.unmodifiableSet(new LinkedHashSet<>(values)));
    }

    public static PolicyAttribute newListAttribute(final String name, final String value) {
        return new PolicyAttribute(name, false, Collections.singleton(value));
    }

    public boolean getBoolean() {
        return booleanValue;
    }

    public Set<String> getAllStrings() {
        return strings;
    }
}

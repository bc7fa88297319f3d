// Stand-in for Amazon's device policy metadata (com.amazon.policy.PolicyMetadata), which no registry
// serves: the named one-off actions of a Policy, each with its bundle of arguments.
package com.amazon.policy;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PolicyMetadata {

    final Map<String, Bundle> values = new LinkedHashMap<>();

    private PolicyMetadata() {
    }

    public static PolicyMetadata newMetadata() {
        return new PolicyMetadata();
    }

    public PolicyMetadata addValue(final String action, final Bundle arguments) {
        values.put(action, arguments);
        return this;
    }
}

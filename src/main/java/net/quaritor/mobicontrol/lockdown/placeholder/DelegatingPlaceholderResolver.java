package net.quaritor.mobicontrol.lockdown.placeholder;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.macro.ApplicationRegistry;

/**
 * Hands the whole string to the registry's expand call. No tag matching happens here.
 */
public class DelegatingPlaceholderResolver implements PlaceholderResolver {
    private final ApplicationRegistry registry;

    @Inject
    public DelegatingPlaceholderResolver(final ApplicationRegistry registry) {
        this.registry = registry;
    }

    @Override
    public String resolve(final String input) {
        return registry.expand(input);
    }

}

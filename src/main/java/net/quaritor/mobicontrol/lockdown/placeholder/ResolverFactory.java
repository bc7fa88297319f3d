/*
 * Builds the ordered list of placeholder resolvers for one lockdown template. The order matters.
 * Registry expansion comes first. The full-menu resolver comes before the link resolver, because
 * it produces the "<MCMenuN>" tags that the link resolver fills. The item and icon resolvers come
 * last.
 */
package net.quaritor.mobicontrol.lockdown.placeholder;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.mobicontrol.lockdown.LockdownTemplate;
import net.quaritor.mobicontrol.macro.ApplicationRegistry;

public class ResolverFactory {
    private final ApplicationRegistry registry;

    @Inject
    /* package */ ResolverFactory(final ApplicationRegistry registry) {
        this.registry = registry;
    }

    public List<PlaceholderResolver> createResolvers(final LockdownTemplate template) {
        final List<PlaceholderResolver> resolvers = new ArrayList<PlaceholderResolver>();

        resolvers.add(new DelegatingPlaceholderResolver(registry));
        // The count comes from the same template list that the link resolver indexes, so every
        // "<MCMenuN>" tag it produces has a matching item.
        resolvers.add(new MenuFullPlaceholderResolver(template.getTemplates().size()));
        resolvers.add(new MenuLinkPlaceholderResolver(template.getTemplates()));
        resolvers.add(new ItemPlaceholderResolver(template.getTemplates()));
        resolvers.add(new IconPlaceholderResolver(template.getTemplates()));

        return resolvers;
    }

}

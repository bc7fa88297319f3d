/*
 * Builds a Guice map from each BadgedElement to the provider of its count, so BadgeManager can be
 * injected with Map<BadgedElement, BadgeProvider>. The manager itself and AppCatalog2 are made
 * singletons, so every screen shares one instance of each.
 */
package net.quaritor.mobicontrol.ui;

import com.google.inject.Singleton;
import com.google.inject.multibindings.MapBinder;

import net.quaritor.mobicontrol.appcatalog.AppCatalog2;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.ui.menu.badges.AppCatalogBadgeProvider;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeManager;
import net.quaritor.mobicontrol.ui.menu.badges.BadgeProvider;
import net.quaritor.mobicontrol.ui.menu.badges.BadgedElement;
import net.quaritor.mobicontrol.ui.menu.badges.ContentLibraryBadgeProvider;

/**
 * The main screen's menu badges: the count of each badged entry, and the manager that redraws them
 * when the unread numbers change; the one App Catalog the screens show.
 */
@ModuleName("agent-ui")
public class AgentUiModule extends BindingModule {

    @Override
    protected void configure() {
        // Guice's MapBinder rejects two bindings for the same key when the injector is created, so
        // each BadgedElement may appear only once here.
        final MapBinder<BadgedElement, BadgeProvider> badgeProviders =
                MapBinder.newMapBinder(binder(), BadgedElement.class, BadgeProvider.class);
        badgeProviders.addBinding(BadgedElement.AppCatalog).to(AppCatalogBadgeProvider.class);
        badgeProviders.addBinding(BadgedElement.ContentLibrary).to(ContentLibraryBadgeProvider.class);
        // One manager per injector, so every screen that redraws badges goes through the same
        // instance.
        bind(BadgeManager.class).in(Singleton.class);
        // The catalog screens, its processor and its badge share one catalog and its cache.
        bind(AppCatalog2.class).in(Singleton.class);
    }
}

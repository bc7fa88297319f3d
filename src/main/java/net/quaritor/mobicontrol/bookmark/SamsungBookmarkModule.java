/*
 * Wires the web bookmark feature into the injector. One shared BookmarkPolicy is bound as the
 * FeatureProcessor qualified with WebBookmarkBinding. WebBookmarkFeature is registered as the
 * apply command under WebBookmarkFeature.FEATURE_NAME.
 */
package net.quaritor.mobicontrol.bookmark;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.injection.ConfigRecipes;
import net.quaritor.mobicontrol.injection.ConfigSet;
import net.quaritor.mobicontrol.injection.ModuleName;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;

/**
 * Web bookmarks through Samsung's MiscPolicy: "apply WebBookmark" adds the configured bookmarks,
 * an agent wipe removes them.
 */
@ConfigRecipes(recipes = {
        DeviceModel.SAMSUNG_MDM2,
        DeviceModel.SAMSUNG_MDM21,
        DeviceModel.SAMSUNG_MDM3,
        DeviceModel.SAMSUNG_MDM4,
        DeviceModel.SAMSUNG_MDM401,
        DeviceModel.SAMSUNG_MDM5})
@ConfigSet(configs = Vendor.SAMSUNG)
@ModuleName("bookmark")
public class SamsungBookmarkModule extends BindingModule {

    @Override
    protected void configure() {
        // Singleton scope here makes the linked binding below resolve to this same instance, so
        // every injection point shares one policy.
        bind(BookmarkPolicy.class).in(Singleton.class);
        bind(FeatureProcessor.class).annotatedWith(WebBookmarkBinding.class).to(BookmarkPolicy.class);
        // Adds an entry to the apply command binder keyed by the feature name, and one
        // WebBookmarkFeature instance serves every apply command with that name.
        getApplyCommandBinder().addBinding(WebBookmarkFeature.FEATURE_NAME).to(WebBookmarkFeature.class).in(Singleton.class);
    }
}

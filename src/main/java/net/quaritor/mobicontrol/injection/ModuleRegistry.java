/*
 * Classes are added in registration order and kept as they are until getModules runs. getModules
 * passes the list through selectModules, which scores every class against the configuration and
 * keeps the best per name, then has ModuleLoader create each chosen class with the context.
 * Registration order matters twice: it fixes the order of the result, and it settles full ties in
 * favour of the later class.
 */
package net.quaritor.mobicontrol.injection;

import android.content.Context;
import android.os.Build;

import com.google.inject.Module;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.quaritor.mobicontrol.model.DetectedConfiguration;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.Vendor;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the module classes an application offers and picks the ones that fit a device.
 * <p>
 * A module fits when every constraint it declares holds: one of its {@link ConfigRecipes} is an
 * active device model, one of its {@link ConfigSet} vendors is the detected vendor or the vendor of
 * an active model, the API level is within its {@link VersionRequirement}, and, for a
 * {@link DeviceAdminModuleMarker} module, the device offers device administration. A module
 * without constraints always fits and serves as the fallback. Of the fitting modules that share a
 * {@link ModuleName}, the most specific one is taken: matched recipes weigh most, then a matched
 * vendor, then a version range or the device-admin marker; between equals the higher minimum API
 * level wins, and then the module registered last.
 */
public class ModuleRegistry implements ModuleSettings {
    /**
     * The weights make a recipe match outrank any mix without one. A recipe match alone scores 5,
     * while vendor, version and device-admin together score only 2 + 1 + 1 = 4. Recipe plus vendor
     * gives 7.
     */
    private static final int RECIPE_WEIGHT = 5;
    private static final int VENDOR_WEIGHT = 2;
    /**
     * Below every real score, which lies between 0 and 9, so it can serve as the "does not fit"
     * result.
     */
    private static final int NO_FIT = -1;

    private final ModuleLoader loader;
    /**
     * Kept in add order, and duplicates are allowed. The position of a class's name here decides
     * where its module lands in the result.
     */
    private final List<Class<? extends Module>> modules = new ArrayList<Class<? extends Module>>();

    public ModuleRegistry(@NotNull final ModuleLoader loader) {
        this.loader = loader;
    }

    public void add(@NotNull final Class<? extends Module> moduleClass) {
        modules.add(moduleClass);
    }

    @NotNull
    @Override
    public List<Module> getModules(@NotNull final Context context, @NotNull final DetectedConfiguration configuration) {
        final List<Module> result = new ArrayList<Module>();
        // Each call creates new module instances. Nothing is cached between calls.
        for (final Class<? extends Module> moduleClass : selectModules(configuration)) {
            result.add(loader.load(moduleClass, context));
        }
        return result;
    }

    /**
     * @param configuration the device configuration
     * @return one module class for each module name that has a fitting module, in the order the
     *         names were first registered
     */
    @NotNull
    public List<Class<? extends Module>> selectModules(@NotNull final DetectedConfiguration configuration) {
        // LinkedHashMap keeps names in the order they were first seen. A null value marks a name
        // that so far has no fitting module.
        final Map<String, Class<? extends Module>> chosen = new LinkedHashMap<String, Class<? extends Module>>();
        final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
        for (final Class<? extends Module> moduleClass : modules) {
            final String name = getModuleName(moduleClass);
            final int score = score(moduleClass, configuration);
            // The placeholder pins the name to its first position even when its early classes do
            // not fit. A later fitting class then fills that slot instead of moving the name to
            // the end.
            if (!chosen.containsKey(name)) {
                chosen.put(name, null);
            }
            // scores always holds an entry when chosen holds a class for the name, so unboxing
            // scores.get(name) cannot hit null here. The null check comes first, so the first
            // fitting class is taken without comparing.
            if (score != NO_FIT && (chosen.get(name) == null || isBetter(score, moduleClass, scores.get(name), chosen.get(name)))) {
                chosen.put(name, moduleClass);
                scores.put(name, score);
            }
        }
        final List<Class<? extends Module>> result = new ArrayList<Class<? extends Module>>();
        // Names whose classes all scored NO_FIT still hold null and are left out.
        for (final Class<? extends Module> moduleClass : chosen.values()) {
            if (moduleClass != null) {
                result.add(moduleClass);
            }
        }
        return result;
    }

    /**
     * @return the module's {@link ModuleName}, or its class name when it has none
     */
    @NotNull
    public static String getModuleName(@NotNull final Class<?> moduleClass) {
        final ModuleName moduleName = moduleClass.getAnnotation(ModuleName.class);
        if (moduleName == null) {
            return moduleClass.getName();
        }
        return moduleName.value().isEmpty() ? moduleName.name() : moduleName.value();
    }

    /**
     * Example: the stored class scores 2 with minimum API 9 and a new class scores 2 with minimum
     * API 14. The new class wins. If both had minimum 9, the new class would still win through the
     * equality.
     */
    private static boolean isBetter(final int score, final Class<?> moduleClass, final int bestScore, final Class<?> best) {
        // Later registrations win ties, hence >= on the minimum API level.
        return score > bestScore || score == bestScore && getMinimumApi(moduleClass) >= getMinimumApi(best);
    }

    /**
     * The checks run from recipes to device-admin and add their weights. The first failed check
     * returns NO_FIT at once. A class with no constraint annotations scores 0, which makes it fit
     * every device.
     */
    private static int score(final Class<?> moduleClass, final DetectedConfiguration configuration) {
        int score = 0;
        final Set<DeviceModel> recipes = getRecipes(moduleClass);
        if (!recipes.isEmpty()) {
            // Example: recipes {SAMSUNG_MDM1} against active models {LG_MDM1} are disjoint, so the
            // class is out. An overlap of a single model is enough to fit.
            if (Collections.disjoint(recipes, configuration.getDeviceModels())) {
                return NO_FIT;
            }
            score += RECIPE_WEIGHT;
        }
        final Set<Vendor> vendors = getVendors(moduleClass);
        if (!vendors.isEmpty()) {
            if (Collections.disjoint(vendors, configuration.getVendors())) {
                return NO_FIT;
            }
            score += VENDOR_WEIGHT;
        }
        final VersionRequirement version = moduleClass.getAnnotation(VersionRequirement.class);
        if (version != null) {
            // Both ends are inclusive. With minimum 9 and the default build, API levels 9 and up
            // fit, and level 8 returns NO_FIT.
            if (configuration.getApiLevel() < getMinimumApi(moduleClass) || configuration.getApiLevel() > version.build()) {
                return NO_FIT;
            }
            score++;
        }
        if (moduleClass.isAnnotationPresent(DeviceAdminModuleMarker.class)) {
            // FROYO is API level 8, the first level with the device administration API.
            if (configuration.getApiLevel() < Build.VERSION_CODES.FROYO) {
                return NO_FIT;
            }
            score++;
        }
        return score;
    }

    private static int getMinimumApi(final Class<?> moduleClass) {
        final VersionRequirement version = moduleClass.getAnnotation(VersionRequirement.class);
        // The larger of the two alias attributes wins, so minor 9 and min 0 gives 9. Without the
        // annotation the minimum counts as 0 for tie-breaking.
        return version == null ? 0 : Math.max(version.minor(), version.min());
    }

    private static Set<DeviceModel> getRecipes(final Class<?> moduleClass) {
        // An EnumSet of both aliases, so a model listed under both recipes and value counts once.
        final Set<DeviceModel> recipes = EnumSet.noneOf(DeviceModel.class);
        final ConfigRecipes annotation = moduleClass.getAnnotation(ConfigRecipes.class);
        if (annotation != null) {
            Collections.addAll(recipes, annotation.recipes());
            Collections.addAll(recipes, annotation.value());
        }
        return recipes;
    }

    private static Set<Vendor> getVendors(final Class<?> moduleClass) {
        // Built like getRecipes, from configs and value.
        final Set<Vendor> vendors = EnumSet.noneOf(Vendor.class);
        final ConfigSet annotation = moduleClass.getAnnotation(ConfigSet.class);
        if (annotation != null) {
            Collections.addAll(vendors, annotation.configs());
            Collections.addAll(vendors, annotation.value());
        }
        return vendors;
    }
}

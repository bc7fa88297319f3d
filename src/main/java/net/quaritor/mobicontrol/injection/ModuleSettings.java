package net.quaritor.mobicontrol.injection;

import android.content.Context;

import com.google.inject.Module;

import java.util.List;

import net.quaritor.mobicontrol.model.DetectedConfiguration;

import org.jetbrains.annotations.NotNull;

/**
 * The set of injection modules an application offers, from which the ones that fit a device are
 * taken.
 */
public interface ModuleSettings {

    /**
     * @param context       the application context handed to modules that need it
     * @param configuration the device configuration the modules must fit
     * @return new instances of the modules that fit the configuration
     */
    @NotNull
    List<Module> getModules(@NotNull Context context, @NotNull DetectedConfiguration configuration);
}

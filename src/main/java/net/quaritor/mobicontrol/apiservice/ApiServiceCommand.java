/*
 * Exposes the apiservice feature as a feature command whose enable and disable work is handed to
 * ApiServiceEnabler.
 */
package net.quaritor.mobicontrol.apiservice;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.ay.command.FeatureCommand;

import org.jetbrains.annotations.NotNull;

public class ApiServiceCommand extends FeatureCommand {
    @Inject
    public ApiServiceCommand(@NotNull final ApiServiceEnabler enabler) {
        super(enabler);
    }

    public static final String serviceName = "apiservice";
}

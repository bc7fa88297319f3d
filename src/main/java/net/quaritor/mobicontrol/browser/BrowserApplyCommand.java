/*
 * Apply command registered under NAME. Guice injects the FeatureProcessor qualified with
 * @BrowserFeature, which BrowserPolicyBindingModule binds to CombinedBrowserPolicyProcessor.
 */
package net.quaritor.mobicontrol.browser;

import javax.inject.Inject;

import net.quaritor.mobicontrol.reinforcement.FeatureProcessor;
import net.quaritor.mobicontrol.ay.command.FeatureCommand;

public class BrowserApplyCommand extends FeatureCommand {
    public static final String NAME = "Browser";

    @Inject
    public BrowserApplyCommand(@BrowserFeature final FeatureProcessor processor) {
        super(processor);
    }
}

/*
 * Adapts a ConfigurationController to Resettable, so an executor's reset clears that controller.
 */
package net.quaritor.mobicontrol.common.configuration;

class ConfigurationCallback implements Resettable {

    final ConfigurationController controller;

    ConfigurationCallback(ConfigurationController controller) {
        this.controller = controller;
    }

    @Override
    public void reset() {
        controller.clear();
    }
}

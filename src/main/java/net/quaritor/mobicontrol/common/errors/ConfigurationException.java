/*
 * Checked exception whose only state is the message given to its constructor.
 */
package net.quaritor.mobicontrol.common.errors;

public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }

}

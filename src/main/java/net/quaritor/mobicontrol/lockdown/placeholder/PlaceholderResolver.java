/*
 * Turns one template string into another by filling in its placeholders.
 */
package net.quaritor.mobicontrol.lockdown.placeholder;

public interface PlaceholderResolver {

    public String resolve(final String input);

}

/*
 * Expands %mcsitename% to the site name from the connection settings, read on each call.
 */
package net.quaritor.mobicontrol.macro;

import com.google.inject.Inject;

import net.quaritor.deployment.ConnectionSettings;

/**
 * <p>
 *     {@code %mcsitename%}  The site name.
 * </p>
 */
class SiteNameItem extends MacroItem {

    private final ConnectionSettings connectionSettings;

    @Inject
    public SiteNameItem(final ConnectionSettings connectionSettings) {
        super("mcsitename");
        this.connectionSettings = connectionSettings;
    }

    @Override
    public String value() {
        // An absent site name becomes null, which MacroItem.replace turns into an empty string.
        return connectionSettings.getSiteName().orNull();
    }
}

/*
 * Maps a configuration type, given as a payload-type name or as its ordinal number, to display
 * text.
 */
package net.quaritor.mobicontrol.selfserve.service;

import net.quaritor.mobicontrol.featurereport.PayloadType;

/**
 * The text shown for the type of a profile's configuration: a payload type, by name or by number,
 * in words ("DeviceFeatureControl" shows as "Device Feature Control").
 */
public class ConfigurationMapper {

    public String decode(final String rawValue) {
        String name = rawValue == null ? "" : rawValue.trim();
        // A number below the count of payload types is read as an ordinal, so "0" becomes the
        // first type's name, then split into words. Larger numbers and other text pass through
        // unchanged, and null becomes an empty string.
        if (name.matches("\\d+") && Integer.parseInt(name) < PayloadType.values().length) {
            name = PayloadType.values()[Integer.parseInt(name)].name();
        }
        return name.replaceAll("([a-z])([A-Z])", "$1 $2");
    }
}

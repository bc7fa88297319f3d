/*
 * Tests each candidate string for equality with one manufacturer name, ignoring case. A Vendor
 * uses it when it checks its manufacturer-name set for any match.
 */
package net.quaritor.mobicontrol.model;

import net.quaritor.mobicontrol.util.func.functions.Function2;

class ManufacturerNameMatcher implements Function2<Boolean, String> {
    final Vendor vendor;
    final String manufacturerName;

    ManufacturerNameMatcher(Vendor vendor, String manufacturerName) {
        this.vendor = vendor;
        this.manufacturerName = manufacturerName;
    }

    @Override
    public Boolean f(String value) {
        // compareToIgnoreCase returns zero only when the strings are equal ignoring case, so
        // "CASIO" matches "casio"; a null value throws NullPointerException.
        return value.compareToIgnoreCase(manufacturerName) == 0;
    }
}

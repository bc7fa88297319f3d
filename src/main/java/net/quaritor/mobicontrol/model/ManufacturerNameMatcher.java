package net.quaritor.mobicontrol.model;

import net.quaritor.mobicontrol.util.functional.functions.Function2;

class ManufacturerNameMatcher implements Function2<String, Boolean> {
    final Vendor vendor;
    final String manufacturerName;

    ManufacturerNameMatcher(Vendor vendor, String manufacturerName) {
        this.vendor = vendor;
        this.manufacturerName = manufacturerName;
    }

    @Override
    public Boolean apply(String value) {
        return value.compareToIgnoreCase(manufacturerName) == 0;
    }
}

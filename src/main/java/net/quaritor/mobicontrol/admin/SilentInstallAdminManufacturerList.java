/*
 * Fixed set of five vendors, each wrapping a Vendor constant, with a lookup that reports whether a
 * given vendor belongs to the set.
 */
package net.quaritor.mobicontrol.admin;

import net.quaritor.mobicontrol.model.Vendor;

public enum SilentInstallAdminManufacturerList {
    HONEYWELL(Vendor.HONEYWELL),
    MOTOROLA(Vendor.MOTOROLA),
    GETAC(Vendor.GETAC),
    PIDION(Vendor.PIDION),
    PANASONIC(Vendor.PANASONIC);

    private final Vendor vendor;

    SilentInstallAdminManufacturerList(Vendor vendor){
        this.vendor = vendor;
    }

    public static boolean doesListContainVendor(Vendor vendor) {
        for(SilentInstallAdminManufacturerList manufacturerList : SilentInstallAdminManufacturerList.values()){
            // Vendors are compared by name ignoring case, not by identity. A null vendor argument
            // throws NullPointerException.
            if(manufacturerList.vendor.getName().equalsIgnoreCase(vendor.getName())){
                return true;
            }
        }
        return false;

    }
}

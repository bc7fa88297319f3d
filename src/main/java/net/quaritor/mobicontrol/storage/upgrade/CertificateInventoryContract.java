/*
 * Name constants for the certificate inventory table and its alias and serial columns.
 */
package net.quaritor.mobicontrol.storage.upgrade;

import net.quaritor.mobicontrol.annotation.ApiMarker;

final class CertificateInventoryContract {

    @ApiMarker
    static final String table = "certificate_inventory";

    @ApiMarker
    static final String aliasColumn = "alias";

    @ApiMarker
    static final String serialColumn = "serial";
}

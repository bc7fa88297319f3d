// Stand-in for a Honeywell decoder symbology setting (com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeQRCode),
// which no registry serves.
package com.honeywell.decodemanager.symbologyconfig;

public class SymbologyConfigCodeQRCode extends SymbologyConfig {
}

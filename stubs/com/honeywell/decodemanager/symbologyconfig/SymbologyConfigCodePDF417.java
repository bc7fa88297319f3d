// Stand-in for a Honeywell decoder symbology setting (com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodePDF417),
// which no registry serves.
package com.honeywell.decodemanager.symbologyconfig;

public class SymbologyConfigCodePDF417 extends SymbologyConfig {
}

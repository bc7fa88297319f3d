// Stand-in for a Honeywell decoder symbology setting (com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeAztec),
// which no registry serves.
package com.honeywell.decodemanager.symbologyconfig;

public class SymbologyConfigCodeAztec extends SymbologyConfig {
}

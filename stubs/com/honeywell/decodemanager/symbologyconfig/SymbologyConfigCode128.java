// Stand-in for a Honeywell decoder symbology setting (com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCode128),
// which no registry serves.
package com.honeywell.decodemanager.symbologyconfig;

public class SymbologyConfigCode128 extends SymbologyConfig {
}

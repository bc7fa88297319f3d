// Stand-in for a Honeywell decoder symbology setting (com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCode39),
// which no registry serves.
package com.honeywell.decodemanager.symbologyconfig;

public class SymbologyConfigCode39 extends SymbologyConfig {

    private boolean checkEnabled;

    public void enableCheckEnable(final boolean enable) {
        checkEnabled = enable;
    }
}

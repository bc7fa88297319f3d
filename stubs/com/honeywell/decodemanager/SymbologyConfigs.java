// Stand-in for the Honeywell decoder's symbology set (com.honeywell.decodemanager.SymbologyConfigs), which no
// registry serves: the list of symbology settings handed to the decoder.
package com.honeywell.decodemanager;

import com.honeywell.decodemanager.symbologyconfig.SymbologyConfig;

import java.util.ArrayList;
import java.util.List;

public class SymbologyConfigs {

    final List<SymbologyConfig> configs = new ArrayList<>();

    public void addSymbologyConfig(final SymbologyConfig config) {
        configs.add(config);
    }
}

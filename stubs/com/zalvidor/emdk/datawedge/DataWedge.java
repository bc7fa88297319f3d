// Stand-in for the DataWedge application, the other program that owns the scanners of Motorola/Zebra
// devices and is driven by broadcasts. Registered for its API action, it answers a scanner enumeration with
// the scanner list it is given and keeps what the soft trigger and the scanner input plugin were told.
package com.zalvidor.emdk.datawedge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class DataWedge extends BroadcastReceiver {
    public static final String ACTION_ENUMERATE_SCANNERS = "com.zalvidor.emdk.datawedge.api.ACTION_ENUMERATESCANNERS";
    public static final String ACTION_ENUMERATED_SCANNER_LIST = "com.zalvidor.emdk.datawedge.api.ACTION_ENUMERATEDSCANNERLIST";
    public static final String ACTION_SOFT_SCAN_TRIGGER = "com.zalvidor.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
    public static final String ACTION_SCANNER_INPUT_PLUGIN = "com.zalvidor.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN";
    public static final String EXTRA_PARAMETER = "com.zalvidor.emdk.datawedge.api.EXTRA_PARAMETER";
    public static final String KEY_ENUMERATED_SCANNER_LIST = "DWAPI_KEY_ENUMERATEDSCANNERLIST";

    private final String[] scanners;
    private boolean pluginEnabled = true;
    private String lastTrigger;

    /**
     * @param scanners the names of the device's scanners, as the enumeration lists them
     */
    public DataWedge(final String... scanners) {
        this.scanners = scanners;
    }

    /**
     * Registers this program for the DataWedge API actions on the context.
     */
    public DataWedge register(final Context context) {
        final IntentFilter filter = new IntentFilter(ACTION_ENUMERATE_SCANNERS);
        filter.addAction(ACTION_SOFT_SCAN_TRIGGER);
        filter.addAction(ACTION_SCANNER_INPUT_PLUGIN);
        context.registerReceiver(this, filter);
        return this;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (ACTION_ENUMERATE_SCANNERS.equals(action)) {
            context.sendBroadcast(new Intent(ACTION_ENUMERATED_SCANNER_LIST).putExtra(KEY_ENUMERATED_SCANNER_LIST, scanners));
        } else if (ACTION_SCANNER_INPUT_PLUGIN.equals(action)) {
            pluginEnabled = "ENABLE_PLUGIN".equals(intent.getStringExtra(EXTRA_PARAMETER));
        } else if (ACTION_SOFT_SCAN_TRIGGER.equals(action)) {
            lastTrigger = intent.getStringExtra(EXTRA_PARAMETER);
        }
    }

    public boolean isPluginEnabled() {
        return pluginEnabled;
    }

    /**
     * @return the last soft trigger command (START_SCANNING, STOP_SCANNING ...), null before any
     */
    public String getLastTrigger() {
        return lastTrigger;
    }
}

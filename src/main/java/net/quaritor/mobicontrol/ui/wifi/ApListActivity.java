/*
 * Hosts the access point list and turns a chosen or new network into a saved Wi-Fi configuration.
 * Tapping a row with a supported security type, or the add button, opens ApConfigurationDialog for
 * a result. An OK result carries WifiSettings that are added or replace an existing configuration,
 * then enabled and saved. While the activity is resumed, a ScanListener is registered for scan,
 * network state, Wi-Fi state and network id broadcasts.
 */
package net.quaritor.mobicontrol.ui.wifi;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import javax.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.wifi.WifiSettings;
import net.quaritor.mobicontrol.wifi.WifiAccessPointManager;
import net.quaritor.mobicontrol.wifi.WifiSecurityType;
import net.quaritor.mobicontrol.wifi.ConfiguredNetwork;

public class ApListActivity extends ListActivity {

    /**
     * One request code serves both edit and add, so onActivityResult handles both results the same
     * way.
     */
    private static final int DETAIL_DIALOG_CODE = 1;
    @Inject
    LogDispatcher logger;

    ApAdapter adapter;
    private ScanListener scanListener;
    @Inject
    private WifiAccessPointManager sotiWifiManager;
    @Inject
    private ToastNotifier toastManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.wifi_ap_list);
        // Injected fields stay null until this call, and every handler that uses them runs after
        // onCreate.
        BaseApplication.getInjector().injectMembers(this);
        adapter = new ApAdapter(this);
        scanListener = new ScanListener(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Rows are loaded before the adapter is attached, so the list appears already filled.
        adapter.reloadNetworks();
        setListAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction("android.net.wifi.NETWORK_IDS_CHANGED");
        // Registered here and unregistered in onPause, so the pair stays balanced over each resume
        // and pause; unregistering a receiver that was never registered would throw.
        registerReceiver(scanListener, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(scanListener);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        SsidInfo info = (SsidInfo) adapter.getItem(position);
        WifiSecurityType securityType = info.getSecurity();

        // Only WEP, WPA and NONE have an editor; EAP and any other type show a short toast
        // instead.
        if (isModeSupported(securityType)) {
            startEditor(info);
        } else {
            toastManager.showShort(StringResourceIds.wifi_not_supported);
        }
    }

    private boolean isModeSupported(WifiSecurityType modeType) {
        return modeType == WifiSecurityType.WEP ||
                modeType == WifiSecurityType.WPA ||
                modeType == WifiSecurityType.NONE;
    }

    private void startEditor(SsidInfo info) {
        Intent intent = new Intent(this, ApConfigurationDialog.class);
        // These extras prefill the dialog; the add path sends none.
        intent.putExtra("ssid", info.getName());
        intent.putExtra("security", info.getSecurity().getMode());

        startActivityForResult(intent, DETAIL_DIALOG_CODE);
    }

    public void onScanClick(View view) {
        sotiWifiManager.startScan();
    }

    public void onAddNetworkClick(View view) {
        Intent intent = new Intent(this, ApConfigurationDialog.class);
        startActivityForResult(intent, DETAIL_DIALOG_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == DETAIL_DIALOG_CODE && resultCode == Activity.RESULT_OK) {
            // An OK result is expected to carry the settings parcelable under this key.
            WifiSettings settings = data.getParcelableExtra("settings");
            ConfiguredNetwork network = sotiWifiManager.newConfiguration(settings.getSsid());
            applyWifiConfiguration(settings, network);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Any exception from the manager calls is logged and reported with a long toast, and later
     * steps do not run, e.g. a failed add skips enable and save.
     */
    private void applyWifiConfiguration(WifiSettings settings, ConfiguredNetwork network) {
        try {
            // update WifiConfiguration if it exists
            if (network.isPresent()) {
                sotiWifiManager.replaceAccessPoint(settings, network);
            } else {
                sotiWifiManager.addAccessPoint(settings);
            }

            sotiWifiManager.enableAccessPoint(settings.getSsid(), true);
            sotiWifiManager.saveConfiguration();
        } catch (Exception e) {
            logger.errorWithCause("[ApListActivity][applyWifiConfiguration] Wi-Fi configuration failed", e);
            toastManager.showLong(StringResourceIds.str_toast_wifi_configuration_failed);
        }
    }
}

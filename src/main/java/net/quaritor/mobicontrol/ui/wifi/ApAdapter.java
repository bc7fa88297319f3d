/*
 * Builds the Wi-Fi access point list shown in a ListView. reloadNetworks merges the latest scan
 * results with the device's configured networks into SsidInfo rows, keeps one row per non-empty
 * name, sorts them and invalidates the view. getView then draws each row's name, colour, status
 * text and signal icon. The row list is shared state: each reload empties and refills it, and the
 * getters and getView read it by position, so a position is only meaningful until the next reload.
 */
package net.quaritor.mobicontrol.ui.wifi;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Function2;
import net.quaritor.mobicontrol.wifi.WifiSecurityType;

import org.jetbrains.annotations.NotNull;

class ApAdapter extends BaseAdapter {
    /**
     * Indexed by the 0-3 level from calculateSignalLevel with four levels, so each array needs
     * exactly four entries; this one is used when the security is NONE.
     */
    private static final int[] OPEN_SIGNAL_ICON = {
            DrawableRes.ic_wifi_signal_1,
            DrawableRes.ic_wifi_signal_2,
            DrawableRes.ic_wifi_signal_3,
            DrawableRes.ic_wifi_signal_4};
    /**
     * Lock variants used for every security type other than NONE, indexed the same way.
     */
    private static final int[] SECURED_SIGNAL_ICON = {
            DrawableRes.ic_wifi_lock_signal_1,
            DrawableRes.ic_wifi_lock_signal_2,
            DrawableRes.ic_wifi_lock_signal_3,
            DrawableRes.ic_wifi_lock_signal_4};

    /**
     * Extra keys stored beside the DetailedState ordinals in the status map below; they must stay
     * distinct from the ordinals put there, because ImmutableMap.Builder rejects duplicate keys at
     * build time.
     */
    private final static int BLOCKED = 10, VERIFYING_POOR_LINK = 11;

    /**
     * Keyed by ordinal so buildWifiStatus can look up the state derived from the supplicant state;
     * a state with no entry produces no status text.
     */
    private final Map<Integer, Integer> detailedStateStringResourceMap =
            new ImmutableMap.Builder<Integer, Integer>()
                    .put(NetworkInfo.DetailedState.SCANNING.ordinal(), StringResourceIds.wifi_scanning)
                    .put(NetworkInfo.DetailedState.CONNECTING.ordinal(), StringResourceIds.wifi_connecting)
                    .put(NetworkInfo.DetailedState.AUTHENTICATING.ordinal(), StringResourceIds.wifi_authenticating)
                    .put(NetworkInfo.DetailedState.OBTAINING_IPADDR.ordinal(), StringResourceIds.wifi_obtaining_ipaddr)
                    .put(NetworkInfo.DetailedState.CONNECTED.ordinal(), StringResourceIds.wifi_connected)
                    .put(NetworkInfo.DetailedState.SUSPENDED.ordinal(), StringResourceIds.wifi_suspended)
                    .put(NetworkInfo.DetailedState.DISCONNECTING.ordinal(), StringResourceIds.wifi_disconnecting)
                    .put(NetworkInfo.DetailedState.DISCONNECTED.ordinal(), StringResourceIds.wifi_disconnected)
                    .put(NetworkInfo.DetailedState.FAILED.ordinal(), StringResourceIds.wifi_failed)
                    .put(BLOCKED, StringResourceIds.wifi_blocked)
                    .put(VERIFYING_POOR_LINK, StringResourceIds.wifi_verifying_poor_link)
                    .build();
    private final Context context;
    /**
     * Rows currently shown; reloadNetworks replaces them all, and the adapter methods read them by
     * position.
     */
    private final List<SsidInfo> scanResults;
    private final WifiManager wifiManager;

    ApAdapter(Context context) {
        this.context = context;
        scanResults = new ArrayList<SsidInfo>();
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The RSSI read here is attached only to the configured network marked current, because
     * configurations carry no signal of their own. Scan results are added before configurations,
     * and that order matters for the duplicate rule in sortAndFilterNetworks.
     */
    public void reloadNetworks() {
        scanResults.clear();
        final int connectedSignalStrength = wifiManager.getConnectionInfo().getRssi();
        // combine scan results and configured networks
        List<SsidInfo> networks = new ArrayList<SsidInfo>();
        networks.addAll(convertScanResults(wifiManager.getScanResults()));
        networks.addAll(convertConfiguredNetworks(wifiManager.getConfiguredNetworks(), connectedSignalStrength));
        scanResults.addAll(sortAndFilterNetworks(networks));
        // Invalidated rather than changed, so the list view drops its current item state and
        // rebuilds from the new rows.
        notifyDataSetInvalidated();
    }

    /**
     * Keeps one row per name and drops rows whose name is null or empty; a later row replaces an
     * earlier one if its signal is higher or it is connected. Example: scan row Home at -70, then
     * a saved, not connected row Home at 0, gives -70 < 0, so the saved row with signal 0 wins.
     */
    private static List<SsidInfo> sortAndFilterNetworks(final List<SsidInfo> networks) {
        // filter duplicates (SSID with highest signal value or the connected one wins)
        Map<String, SsidInfo> map = new HashMap<String, SsidInfo>();
        for (SsidInfo info : networks) {
            String name = info.getName();
            if (!TextUtils.isEmpty(name)) {
                if (!map.containsKey(name) ||
                        map.get(name).getSignal() < info.getSignal() ||
                        info.isConnected()) {
                    map.put(name, info);
                }
            }
        }

        // sort list in descending order
        ArrayList<SsidInfo> resultList = new ArrayList<SsidInfo>(map.values());
        // Uses SsidInfo.compareTo: the connected row first, then the strongest signal, then the
        // name.
        Collections.sort(resultList);
        return resultList;
    }

    /**
     * A null list from WifiManager becomes an empty list, so addAll in reloadNetworks never
     * receives null.
     */
    private static Collection<SsidInfo> convertConfiguredNetworks(List<WifiConfiguration> result,
                                                                  final int connectedSignalStrength) {
        if (result == null) {
            return Collections.emptyList();
        }

        return FluentIterable.from(result)
                .transform(new Function2<SsidInfo, WifiConfiguration>() {
                    @Override
                    public SsidInfo f(WifiConfiguration arg1) {
                        return SsidInfo.fromWifiConfiguration(arg1, connectedSignalStrength);
                    }
                })
                .toUnmodifiableList();
    }

    private static Collection<SsidInfo> convertScanResults(List<ScanResult> result) {
        if (result == null) {
            return Collections.emptyList();
        }

        return FluentIterable.from(result)
                .transform(new Function2<SsidInfo, ScanResult>() {
                    @Override
                    public SsidInfo f(ScanResult arg1) {
                        return SsidInfo.fromScanResult(arg1);
                    }
                })
                .toUnmodifiableList();
    }

    @Override
    public int getCount() {
        return scanResults.size();
    }

    @Override
    public Object getItem(int position) {
        return scanResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever a reload reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UiHolder holder;
        // Inflates the row once and caches its three child views in a tag holder; recycled views
        // reuse the holder instead of searching again.
        if (convertView == null) {
            convertView = View.inflate(context, Layout.wifi_ap_item, null);
            holder = new UiHolder((TextView) convertView.findViewById(Id.wifi_ap_name),
                    (TextView) convertView.findViewById(Id.wifi_ap_status),
                    (ImageView) convertView.findViewById(Id.wifi_icon));
            convertView.setTag(holder);
        } else {
            holder = (UiHolder) convertView.getTag();
        }

        SsidInfo info = scanResults.get(position);
        holder.getWifiName().setText(info.getName());

        // Both branches set the text colour because a recycled view keeps the colour of the row it
        // showed before.
        if (info.isConnected()) {
            holder.getWifiName().setTextColor(context.getResources().getColor(ColorRes.highlighted_primary));
            holder.getWifiStatus().setText(StringResourceIds.wifi_connected);
        } else {
            holder.getWifiName().setTextColor(context.getResources().getColor(android.R.color.primary_text_dark));
            holder.getWifiStatus().setText(buildWifiStatus(info));
        }

        // Scan levels are negative dBm values, while configured rows that are not connected carry
        // 0 and so get no icon. A negative level is mapped to one of four steps, which picks the
        // open or lock icon for that step.
        if (info.getSignal() < 0) {
            int iconIndex = WifiManager.calculateSignalLevel(info.getSignal(), 4);
            holder.getWifiIcon().setImageResource(
                    info.getSecurity() == WifiSecurityType.NONE
                            ? OPEN_SIGNAL_ICON[iconIndex] : SECURED_SIGNAL_ICON[iconIndex]);
        } else {
            // clear the image view if signal strength is not negative
            holder.getWifiIcon().setImageBitmap(null);
        }

        return convertView;
    }

    /**
     * For the row that matches the active connection, shows the state derived from the supplicant
     * state, or an empty string if the map has no entry. Other rows show open or secured, prefixed
     * for configured networks by the saved text, a comma and a space.
     */
    private CharSequence buildWifiStatus(@NotNull SsidInfo info) {
        StringBuilder result = new StringBuilder();
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // if provided SSID is equal to currently held SSID
        if (wifiInfo != null && hasSameSsid(info, wifiInfo)) {
            Integer statusResId =
                    detailedStateStringResourceMap.get(
                            WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState()).ordinal());
            if (statusResId != null) {
                result.append(context.getString(statusResId));
            }
        } else { // just show SSID security type
            int resourceId = info.getSecurity() == WifiSecurityType.NONE
                    ? StringResourceIds.wifi_open
                    : StringResourceIds.wifi_secured;
            result.append(context.getString(resourceId));

            if (info.isSaved()) {
                result.insert(0, context.getString(StringResourceIds.wifi_saved) + ", ");
            }
        }

        return result.toString();
    }

    /**
     * WifiInfo may report the SSID wrapped in double quotes; the regex strips one surrounding
     * pair, so a quoted Home matches a row named Home. A null SSID never matches.
     */
    private static boolean hasSameSsid(@NotNull SsidInfo rowInfo, @NotNull WifiInfo holderInfo) {
        String holderSsid = holderInfo.getSSID();
        return holderSsid != null && rowInfo.getName().equals(holderSsid.replaceAll("^\"(.*)\"$", "$1"));
    }
}

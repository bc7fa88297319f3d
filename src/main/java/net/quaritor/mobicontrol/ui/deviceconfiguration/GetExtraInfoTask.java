/*
 * Fetches the full MDM details, cellular status and Wi-Fi details for the fragment's
 * device-details list. doInBackground gathers the three values on a worker thread into a map keyed
 * by fixed names. onPostExecute, on the UI thread, copies them into the fragment's pre-built items
 * and tells the adapter to redraw. A missing value becomes an empty string.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

class GetExtraInfoTask extends AsyncTask<Object, Integer, Map<String, String>> {

    private static final String MDM = "MDM";
    private static final String CELL = "CELL";
    private static final String WIFI = "WIFI";

    final DeviceConfigurationFragment fragment;

    GetExtraInfoTask(DeviceConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Map<String, String> doInBackground(Object[] params) {
        final Map<String, String> listItems = new HashMap<String, String>();
        // These calls run off the UI thread, so the model getters and getCellularStatus must not
        // touch views.
        listItems.put(MDM, fragment.deviceDetailsModel.getConfigurationDetails());
        listItems.put(CELL, fragment.getCellularStatus());
        listItems.put(WIFI, fragment.deviceDetailsModel.getWifiDetails());
        return listItems;
    }

    @Override
    protected void onPostExecute(Map<String, String> extraInfo) {
        String mdmVerString = extraInfo.get(MDM);
        // A null value becomes "" so the row shows empty text instead of a null.
        fragment.mdmVersionItem.updateValue(mdmVerString == null ? "" : mdmVerString);

        String cellStateString = extraInfo.get(CELL);
        fragment.cellularStatusItem.updateValue(cellStateString == null ? "" : cellStateString);

        String wifiDetails = extraInfo.get(WIFI);
        fragment.wifiStatusItem.updateValue(wifiDetails == null ? "" : wifiDetails);

        fragment.logger.debug("[DeviceConfigurationFragment][GetExtraInfoTask.onPostExecute] retrieved extra info for adapter");
        // updateValue alone does not redraw the list. This notification makes the three new values
        // visible.
        fragment.deviceConfigurationAdapter.notifyDataSetChanged();
    }
}

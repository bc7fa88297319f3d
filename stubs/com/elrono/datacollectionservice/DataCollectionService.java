// Stand-in for the Data Collection Service, the separate program on the scanner device that owns the
// imager and the virtual wedge. It answers its clients' JSON-RPC requests (device.listDevices,
// device.setEnabled, scanner.setTrigger, scanner.iscp) from the state it keeps, and decodes nothing
// until a caller hands it a bar code through scan(). Under Robolectric a caller registers it for
// the bind intent: shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
// new Intent(ACTION).setPackage(PACKAGE), COMPONENT, new DataCollectionService()).
package com.elrono.datacollectionservice;

import android.content.ComponentName;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataCollectionService extends IDataCollectionService.Stub {
    public static final String ACTION = "com.elrono.datacollectionservice.DataCollectionService";
    public static final String PACKAGE = "com.elrono.datacollectionservice";
    public static final ComponentName COMPONENT = new ComponentName(PACKAGE, ACTION);
    public static final String IMAGER = "dcs.scanner.imager";
    public static final String WEDGE = "dcs.wedge";

    // ISCP frame types: setup read/write and their reply, control write, status read and its reply
    private static final int SETUP_READ = 64, SETUP_WRITE = 65, CONTROL_WRITE = 66, STATUS_READ = 67;
    private static final int SETUP_REPLY = 80, RESULT = 81, STATUS_REPLY = 83;
    // scanner status codes of a RESULT frame
    private static final int OK = 0, UNKNOWN_FRAME = 1, INVALID_FRAME = 2, INVALID_FID = 130, INVALID_PARAMETER = 131;
    // setup 112/65 switches the scanner on, control 64/6 restores the factory settings,
    // status 48/192 is the software version
    private static final String SCANNER_ENABLE = "112/65";

    private final Map<String, Boolean> devices = new LinkedHashMap<>();
    private final Map<String, int[]> settings = new HashMap<>();
    private final List<IDataCollectionListener> listeners = new CopyOnWriteArrayList<>();
    private String softwareVersion = "EA30 data collection stand-in";

    public DataCollectionService() {
        devices.put(IMAGER, true);
        devices.put(WEDGE, true);
        resetSettings();
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    /**
     * The imager reads a bar code: while the imager and the scanner are enabled every listener gets
     * a scanner.barcodeEvent.
     *
     * @return whether the bar code was decoded
     */
    public boolean scan(String data, String symbology) {
        if (!devices.get(IMAGER) || settings.get(SCANNER_ENABLE)[0] != 1) {
            return false;
        }
        try {
            JSONObject barcode = new JSONObject().put("data", data).put("symbology", symbology)
                    .put("timestamp", String.valueOf(System.currentTimeMillis()));
            String event = new JSONObject().put("jsonrpc", "2.0").put("method", "scanner.barcodeEvent")
                    .put("params", new JSONObject().put("device", IMAGER).put("barcode", barcode)).toString();
            for (IDataCollectionListener listener : listeners) {
                try {
                    listener.handleEvent(event);
                } catch (RemoteException e) {
                    listeners.remove(listener);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    @Override
    public void addDataCollectionListener(IDataCollectionListener listener) {
        removeDataCollectionListener(listener);
        listeners.add(listener);
    }

    @Override
    public void removeDataCollectionListener(IDataCollectionListener listener) {
        for (IDataCollectionListener each : listeners) {
            if (each.asBinder() == listener.asBinder()) {
                listeners.remove(each);
            }
        }
    }

    @Override
    public synchronized String execute(String request) {
        JSONObject reply = new JSONObject();
        try {
            reply.put("jsonrpc", "2.0");
            JSONObject call;
            try {
                call = new JSONObject(request);
            } catch (JSONException e) {
                return error(reply, -32700, "Parse error.");
            }
            reply.put("id", call.opt("id"));
            JSONObject params = call.optJSONObject("params");
            String device = params == null ? null : params.optString("device", null);
            String method = call.optString("method");
            if ("device.listDevices".equals(method)) {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, Boolean> each : devices.entrySet()) {
                    list.put(new JSONObject().put("device", each.getKey()).put("state", each.getValue()));
                }
                return reply.put("result", list).toString();
            }
            if (!"device.setEnabled".equals(method) && !"scanner.setTrigger".equals(method) && !"scanner.iscp".equals(method)) {
                return error(reply, -32601, "Method not found.");
            }
            if (!devices.containsKey(device) || (!method.startsWith("device.") && !IMAGER.equals(device))) {
                return error(reply, -32602, "Invalid params.");
            }
            if ("scanner.iscp".equals(method)) {
                JSONArray frame = params.optJSONArray("iscp");
                if (frame == null) {
                    return error(reply, -32602, "Invalid params.");
                }
                int[] bytes = new int[frame.length()];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = frame.getInt(i) & 0xFF;
                }
                JSONArray result = new JSONArray();
                for (int value : iscp(bytes)) {
                    result.put(value & 0xFF);
                }
                return reply.put("result", result).toString();
            }
            boolean state = params.optBoolean("state");
            if ("device.setEnabled".equals(method)) {
                devices.put(device, state);
            }
            // the soft trigger: with no bar code in view it decodes nothing
            return reply.put("result", state).toString();
        } catch (JSONException e) {
            return error(reply, -32603, "Internal error.");
        }
    }

    private int[] iscp(int[] frame) {
        if (frame.length < 3) {
            return new int[] {RESULT, INVALID_FRAME};
        }
        String key = frame[1] + "/" + frame[2];
        switch (frame[0]) {
            case SETUP_READ:
                int[] value = settings.containsKey(key) ? settings.get(key) : new int[] {0, 0};
                return concat(new int[] {SETUP_REPLY, frame[1], frame[2]}, value);
            case SETUP_WRITE:
                if (frame.length < 4) {
                    return new int[] {RESULT, INVALID_PARAMETER};
                }
                settings.put(key, java.util.Arrays.copyOfRange(frame, 3, frame.length));
                return new int[] {RESULT, OK};
            case CONTROL_WRITE:
                if (!"64/6".equals(key)) {
                    return new int[] {RESULT, INVALID_FID};
                }
                resetSettings();
                return new int[] {RESULT, OK};
            case STATUS_READ:
                if (!"48/192".equals(key)) {
                    return new int[] {STATUS_REPLY, INVALID_FID};
                }
                byte[] text = softwareVersion.getBytes();
                int[] reply = new int[5 + text.length];
                reply[0] = STATUS_REPLY;
                reply[1] = frame[1];
                reply[2] = frame[2];
                reply[3] = text.length >> 8;
                reply[4] = text.length & 0xFF;
                for (int i = 0; i < text.length; i++) {
                    reply[5 + i] = text[i];
                }
                return reply;
            default:
                return new int[] {RESULT, UNKNOWN_FRAME};
        }
    }

    private void resetSettings() {
        settings.clear();
        settings.put(SCANNER_ENABLE, new int[] {1});
    }

    private static int[] concat(int[] head, int[] tail) {
        int[] all = java.util.Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, all, head.length, tail.length);
        return all;
    }

    private static String error(JSONObject reply, int code, String message) {
        try {
            return reply.put("error", new JSONObject().put("code", code).put("message", message)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

// Stand-in for Samsung's miscellaneous device policy (android.app.enterprise.MiscPolicy), which no registry serves.
// Camera, microphone, Bluetooth, Wi-Fi and encryption share their state with the other policies
// (DeviceState); the lock screen string and the browser bookmarks are kept.
package android.app.enterprise;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class MiscPolicy {

    /** Browser bookmarks added through this policy, title by address. */
    private final Map<String, String> bookmarks = new HashMap<>();

    public boolean changeLockScreenString(final String text) {
        return DeviceState.set("lockScreenString", text);
    }

    public boolean setBluetoothState(final boolean enable) {
        return DeviceState.set("bluetooth", enable);
    }

    /**
     * showMessage is ignored here and in the other is...Enabled checks below; in Samsung's API, a
     * true value has the device tell the user when the feature is disabled.
     */
    public boolean isBluetoothEnabled(final boolean showMessage) {
        return DeviceState.get("bluetooth", true);
    }

    public boolean setCameraState(final boolean enable) {
        return DeviceState.set("camera", enable);
    }

    public boolean isCameraEnabled(final boolean showMessage) {
        return DeviceState.get("camera", true);
    }

    public boolean setMicrophoneState(final boolean enable) {
        return DeviceState.set("microphone", enable);
    }

    public boolean isMicrophoneEnabled(final boolean showMessage) {
        return DeviceState.get("microphone", true);
    }

    public boolean setWiFiState(final boolean enable) {
        return DeviceState.set("wifi", enable);
    }

    public boolean isWiFiEnabled(final boolean showMessage) {
        return DeviceState.get("wifi", true);
    }

    /**
     * Only stores the flag, and nothing is encrypted; Samsung's sets encryption of the internal
     * storage going.
     */
    public void setInternalStorageEncryption(final boolean encrypt) {
        DeviceState.set("internalEncryption", encrypt);
    }

    public boolean isInternalStorageEncrypted() {
        return DeviceState.get("internalEncryption", false);
    }

    public void setExternalStorageEncryption(final boolean encrypt) {
        DeviceState.set("externalEncryption", encrypt);
    }

    public boolean isExternalStorageEncrypted() {
        return DeviceState.get("externalEncryption", false);
    }

    public synchronized boolean addWebBookmarkBitmap(final Uri address, final String title, final Bitmap icon) {
        bookmarks.put(address + "", title);
        return true;
    }

    /** Answers whether such a bookmark was there. */
    public synchronized boolean deleteWebBookmark(final Uri address, final String title) {
        return title != null && title.equals(bookmarks.get(address + "")) && bookmarks.remove(address + "") != null;
    }
}

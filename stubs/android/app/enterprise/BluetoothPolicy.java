// Stand-in for Samsung's Bluetooth policy (android.app.enterprise.BluetoothPolicy), which no registry serves. Each setting keeps the state it is given; all are allowed until
// restricted, except the password for enabling Bluetooth, which is not required until required.
package android.app.enterprise;

public class BluetoothPolicy {

    public boolean allowOutgoingCalls(final boolean allow) {
        return DeviceState.set("btOutgoingCalls", allow);
    }

    public boolean isOutgoingCallsAllowed() {
        return DeviceState.get("btOutgoingCalls", true);
    }

    public boolean setAllowBluetoothDataTransfer(final boolean allow) {
        return DeviceState.set("btDataTransfer", allow);
    }

    public boolean getAllowBluetoothDataTransfer() {
        return DeviceState.get("btDataTransfer", true);
    }

    public boolean setDesktopConnectivityState(final boolean enable) {
        return DeviceState.set("btDesktopConnectivity", enable);
    }

    public boolean isDesktopConnectivityEnabled() {
        return DeviceState.get("btDesktopConnectivity", true);
    }

    public boolean setDiscoverableState(final boolean enable) {
        // Like every setter here, this only stores the value; the host's Bluetooth state is not
        // changed, unlike the real policy, which applies it.
        return DeviceState.set("btDiscoverable", enable);
    }

    public boolean isDiscoverableEnabled() {
        return DeviceState.get("btDiscoverable", true);
    }

    public boolean setLimitedDiscoverableState(final boolean enable) {
        return DeviceState.set("btLimitedDiscoverable", enable);
    }

    public boolean isLimitedDiscoverableEnabled() {
        return DeviceState.get("btLimitedDiscoverable", true);
    }

    public boolean setPairingState(final boolean enable) {
        return DeviceState.set("btPairing", enable);
    }

    public boolean isPairingEnabled() {
        return DeviceState.get("btPairing", true);
    }

    public boolean setRequiredPasswordForEnable(final boolean required) {
        return DeviceState.set("btPasswordRequired", required);
    }

    public boolean isRequiredPasswordForEnable() {
        return DeviceState.get("btPasswordRequired", false);
    }
}

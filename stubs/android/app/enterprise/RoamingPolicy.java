// Stand-in for Samsung's roaming policy (android.app.enterprise.RoamingPolicy), which no registry serves. Roaming data, push and sync keep the state they are given; all are on until turned off.
package android.app.enterprise;

public class RoamingPolicy {

    public void setRoamingData(final boolean enable) {
        DeviceState.set("roamingData", enable);
    }

    public boolean isRoamingDataEnabled() {
        return DeviceState.get("roamingData", true);
    }

    public void setRoamingPush(final boolean enable) {
        DeviceState.set("roamingPush", enable);
    }

    public boolean isRoamingPushEnabled() {
        return DeviceState.get("roamingPush", true);
    }

    public void setRoamingSync(final boolean enable) {
        DeviceState.set("roamingSync", enable);
    }

    public boolean isRoamingSyncEnabled() {
        return DeviceState.get("roamingSync", true);
    }
}

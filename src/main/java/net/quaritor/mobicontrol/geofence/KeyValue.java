/*
 * Mutable pair of public strings that callers may reassign directly.
 */
package net.quaritor.mobicontrol.geofence;

public class KeyValue {
    public KeyValue(String k, String v) {
        key = k; value = v;
    }
    public String key;
    public String value;
}

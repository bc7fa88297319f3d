/*
 * Maps a WifiApSecurityType to the integer the platform's hotspot API expects.
 */
package net.quaritor.mobicontrol.wifi.ap;

/**
 * Converts the hotspot security to the platform's key management value.
 */
public interface WifiApSecurityConverter {

    int convertApSecurityToNative(WifiApSecurityType securityType);
}

/*
 * Holds the string names of device commands, such as setting a fixed date or time zone, Wi-Fi
 * setup, checking network connectivity and barcode handling, so callers share one spelling.
 */
package net.quaritor.mobicontrol.logging;

public class CommandNames {

    public static final String setFixedDateCommand = "SetFixedDate";
    public static final String setTimeZoneCommand = "SetTimeZone";
    public static final String checkNetworkConnectionCommand = "CheckConnectionToNetwork";
    public static final String setWifiConfigCommand = "SetWifiConfig";
    public static final String cameraBarcodeDecodeCommand = "CameraHandleBarcodeDecode";
    public static final String toggleWifiOnCommand = "ToggleWifiOn";
    public static final String configuredScannerCommand = "ConfiguredScanner";

}

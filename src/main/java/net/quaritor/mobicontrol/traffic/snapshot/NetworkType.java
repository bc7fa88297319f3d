/*
 * Order matters: UsageReportProvider writes ordinal(), so WiFi is 0.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

/**
 * Network whose traffic is collected; the name keys the stored snapshot times.
 */
public enum NetworkType {
    WiFi,
    CellularLocal,
    CellularInRoaming
}

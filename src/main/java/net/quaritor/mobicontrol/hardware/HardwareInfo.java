/*
 * Read-only view of the device's identifiers and hardware traits. Implementations decide where
 * each value comes from, and none of the getters is marked as never returning null.
 */
package net.quaritor.mobicontrol.hardware;

import net.quaritor.mobicontrol.packager.archive.Processor;

/**
 * The device's identity and hardware.
 */
public interface HardwareInfo {

    String getPlatform();

    String getCpuAbi();

    /**
     * @return the processor family the device's main ABI belongs to
     */
    Processor getProcessorType();

    int getSlotCount();

    /**
     * @return the id the agent reports the device under: the IMEI, else the serial number, the
     *         MAC address or the Android id
     */
    String getDeviceId();

    String getImsi();

    String getImei();

    String getUuid();

    String getHardwareId();

    String getSerialNumber();

    boolean hasGps();

    boolean isEmulator();
}

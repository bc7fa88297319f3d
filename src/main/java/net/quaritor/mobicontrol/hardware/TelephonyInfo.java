/*
 * Read-only view of the phone line, mobile network and data counters. Only the IMSI and ICCID
 * getters are marked as possibly returning null.
 */
package net.quaritor.mobicontrol.hardware;

import org.jetbrains.annotations.Nullable;

/**
 * The device's phone and mobile network.
 */
public interface TelephonyInfo {

    String getPhoneNumber();

    PhoneType getPhoneType();

    /**
     * @return the cellular signal strength in percent
     */
    int getCellSignal();

    boolean isRoaming();

    String getCarrierName();

    long getMobileReceivedBytes();

    long getMobileSentBytes();

    @Nullable
    String getImsi();

    @Nullable
    String getIccid();
}

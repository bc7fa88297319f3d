/*
 * Implementations supply the number as a String through one getter.
 */
package net.quaritor.mobicontrol.hardware;

/**
 * Gives the device's ESN (electronic serial number).
 */
public interface EsnInfo {
    String getEsn();
}

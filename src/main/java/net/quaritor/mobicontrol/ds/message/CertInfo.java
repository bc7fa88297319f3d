/*
 * Exposes one certificate entry of an alert as an identifier and value pair.
 */
package net.quaritor.mobicontrol.ds.message;

/**
 * One certificate entry of an alert: its identifier and the value reported for it.
 */
public interface CertInfo {
    String getIdentifier();

    String getValue();
}

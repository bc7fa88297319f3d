/*
 * Supplies raw counters per uid and in total, plus the base values the totals are counted from.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

/**
 * Byte counters of the device's network interfaces: per uid, in total, and the base the total is
 * counted from.
 */
public interface TrafficSource {

    long getRx(int uid);

    long getTx(int uid);

    long getTotalRx();

    long getTotalTx();

    long getBaseRx();

    long getBaseTx();
}

/*
 * Shared constants for the snapshot classes. EMPTY_RECORD is the zero record returned in place of
 * missing entries. DEFAULT_CAPACITY sizes the tracker's summed cache. All three tags equal
 * TrafficMonitor's simple name, and LOG_TAG_EXTRA also serves as DeltaTrafficTracker's storage
 * key.
 */
package net.quaritor.mobicontrol.traffic.snapshot;

public final class TrafficConstants {

    public static final int DEFAULT_CAPACITY = 100;

    public static final TrafficRecord EMPTY_RECORD = new TrafficRecord(0, 0);

    public static final String LOG_TAG = TrafficMonitor.class.getSimpleName();
    public static final String LOG_TAG_ALT = TrafficMonitor.class.getSimpleName();
    public static final String LOG_TAG_EXTRA = TrafficMonitor.class.getSimpleName();

    private TrafficConstants(){
        //Prevent instantiation;
    }
}

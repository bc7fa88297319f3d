package net.quaritor.mobicontrol.datacollection;

/**
 * This exception should be thrown from {@link Collector#collect()} method when there is a problem collecting
 * item
 */
public class CollectionException extends Exception {
    /**
     * Thrown from Collector.collect(). ScheduleCollectionListener logs it and stores nothing for
     * that run.
     */
    public CollectionException(String detailMessage) {
        super(detailMessage);
    }

    public CollectionException(Throwable cause) {
        super(cause);
    }
}

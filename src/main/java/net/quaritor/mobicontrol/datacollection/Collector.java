/*
 * A collector is configured by setup, sampled by collect and cleared by reset.
 */
package net.quaritor.mobicontrol.datacollection;

public interface Collector {
    void setup(CollectionItem item);
    void reset();

    CollectionResult collect() throws CollectionException;
}

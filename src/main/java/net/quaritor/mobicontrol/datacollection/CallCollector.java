/*
 * Gives call count collectors empty setup and reset, so each subclass implements only collect.
 */
package net.quaritor.mobicontrol.datacollection;

/**
 * Base of the call count collectors: they need no setup and hold no state of their own.
 */
public abstract class CallCollector implements Collector {

    @Override
    public void setup(final CollectionItem item) {
    }

    @Override
    public void reset() {
    }
}

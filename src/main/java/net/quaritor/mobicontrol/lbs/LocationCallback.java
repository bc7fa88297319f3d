package net.quaritor.mobicontrol.lbs;

/**
 * Receives each LocationEvent a location client produces, with or without a location.
 */
public interface LocationCallback {
    void onLocation(LocationEvent event);
}

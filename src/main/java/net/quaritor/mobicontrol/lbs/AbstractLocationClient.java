/*
 * Location callback that a PeriodicLocationClient also stops once its run times out.
 */
package net.quaritor.mobicontrol.lbs;

public abstract class AbstractLocationClient implements LocationCallback {
    @Override
    public abstract void onLocation(LocationEvent evt);

    abstract void stop();
}

package net.quaritor.mobicontrol.timesync;

import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

/**
 * This is a dummy implementation of feature, which is not supported on some devices
 *
 */
public class GenericTimeSyncManager extends ReportingAdapter {

  @Override
  public void apply() throws FeatureException {
    // Apply and wipe throw so callers see the feature as unsupported. Rollback does nothing
    // because apply never changes any state.
    throw new FeatureException("timesync", "Time synchronization is not supported in generic mode");    
  }

  @Override
  public void rollback() throws FeatureException {
    // nothing to do here
  }

  @Override
  public void wipe() throws FeatureException {
    throw new FeatureException("timesync", "Time synchronization is not supported in generic mode");    
  }
}

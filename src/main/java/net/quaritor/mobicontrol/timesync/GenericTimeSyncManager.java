package net.quaritor.mobicontrol.timesync;

import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.reinforcement.FeatureProcessingException;

/**
 * This is a dummy implementation of feature, which is not supported on some devices
 *
 */
public class GenericTimeSyncManager extends ReportingAdapter {

  @Override
  public void apply() throws FeatureProcessingException {
    // Apply and wipe throw so callers see the feature as unsupported. Rollback does nothing
    // because apply never changes any state.
    throw new FeatureProcessingException("Time synchronization is not supported in generic mode");    
  }

  @Override
  public void rollback() throws FeatureProcessingException {
    // nothing to do here
  }

  @Override
  public void wipe() throws FeatureProcessingException {
    throw new FeatureProcessingException("Time synchronization is not supported in generic mode");    
  }
}

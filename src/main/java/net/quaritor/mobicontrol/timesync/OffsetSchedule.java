package net.quaritor.mobicontrol.timesync;

import net.quaritor.mobicontrol.schedule.Schedule;

/**
 * An implementation of {@link Schedule} for time delayed system events
 */
public class OffsetSchedule implements Schedule {
  /**
   * Mutable through setOffset; setting it to 0 makes the schedule inactive.
   */
  private long offset;

  /**
   * @param offset the offset added to the previous time; 0 means inactive
   */
  public OffsetSchedule(long offset) {
    this.offset = offset;
  }

  @Override
  public String getId() {
    return OffsetSchedule.class.getCanonicalName();
  }

  @Override
  public boolean isRecurring() {
    return false;
  }

  @Override
  public boolean isActive(long now) {
    return offset != 0;
  }

  @Override
  public long getNextTime(long oldRepeatTime) {
    // For example, an offset of 5000 and a previous time of 1000 give 6000.
    return offset + oldRepeatTime;
  }

  public void setOffset(long offset) {
    this.offset = offset;
  }
}

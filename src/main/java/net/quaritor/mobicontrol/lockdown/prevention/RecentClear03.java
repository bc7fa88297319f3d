package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 03 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear03 extends RecentClear02 {
}

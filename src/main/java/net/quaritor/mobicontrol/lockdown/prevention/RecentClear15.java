package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 15 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear15 extends RecentClear02 {
}

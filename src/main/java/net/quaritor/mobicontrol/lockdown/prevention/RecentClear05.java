package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 05 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear05 extends RecentClear02 {
}

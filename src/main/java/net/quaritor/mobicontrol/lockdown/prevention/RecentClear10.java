package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 10 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear10 extends RecentClear02 {
}

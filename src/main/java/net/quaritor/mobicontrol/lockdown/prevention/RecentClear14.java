package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 14 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear14 extends RecentClear02 {
}

package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 04 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear04 extends RecentClear02 {
}

package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 17 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear17 extends RecentClear02 {
}

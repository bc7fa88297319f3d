package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 18 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear18 extends RecentClear02 {
}

package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 19 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear19 extends RecentClear02 {
}

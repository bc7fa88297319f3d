package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 20 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear20 extends RecentClear02 {
}

package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 13 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear13 extends RecentClear02 {
}

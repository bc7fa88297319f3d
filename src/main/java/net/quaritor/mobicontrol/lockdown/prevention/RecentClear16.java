package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 16 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear16 extends RecentClear02 {
}

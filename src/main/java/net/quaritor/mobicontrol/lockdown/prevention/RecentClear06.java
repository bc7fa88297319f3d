package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 06 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear06 extends RecentClear02 {
}

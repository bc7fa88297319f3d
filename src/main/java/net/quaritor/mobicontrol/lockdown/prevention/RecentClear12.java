package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 12 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear12 extends RecentClear02 {
}

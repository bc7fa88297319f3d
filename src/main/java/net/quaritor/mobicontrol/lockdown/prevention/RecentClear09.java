package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 09 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear09 extends RecentClear02 {
}

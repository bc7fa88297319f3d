package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 11 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear11 extends RecentClear02 {
}

package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 07 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear07 extends RecentClear02 {
}

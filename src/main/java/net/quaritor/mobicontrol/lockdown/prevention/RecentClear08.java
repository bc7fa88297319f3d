package net.quaritor.mobicontrol.lockdown.prevention;

/**
 * Link 08 of the recent tasks chain (see {@link RecentClear02}).
 */
public class RecentClear08 extends RecentClear02 {
}

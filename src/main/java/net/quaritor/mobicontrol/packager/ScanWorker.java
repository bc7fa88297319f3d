/*
 * One-shot Schedule whose id is derived from a package name and which stays active until a fixed
 * time.
 */
package net.quaritor.mobicontrol.packager;

import net.quaritor.mobicontrol.schedule.Schedule;

/**
 * One-time schedule for a package installation, pending until the given time.
 */
public class ScanWorker implements Schedule {

	public static final String KEY_PREFIX = "PACKAGE_INSTALL_SCHEDULE_";
	
	private final String packageName;
	private final long deadline;
	
	public ScanWorker(final String packageName, final long ttl) {
		this.packageName = packageName;		
		// ttl is kept as an absolute time, compared directly with the clock value in isActive and
		// returned unchanged by getNextTime.
		this.deadline = ttl;
	}
	
	@Override
	public String getId() {		
		// One id per package, e.g. the prefix plus "com.example.app", so two schedules for the
		// same package share it.
		return KEY_PREFIX + packageName;
	}

	@Override
	public boolean isRecurring() {
		return false;
	}

	@Override
	public boolean isActive(final long timeMillis) {
		// Active strictly before the deadline; at equality it is already inactive.
		return timeMillis < deadline;
	}

	@Override
	public long getNextTime(long timeMillis) {
		return this.deadline;
	}

}

package net.quaritor.comm.util;

import android.os.SystemClock;

/**
 * Timer for keeping track of how much time has elapsed since last {@link ElapsedTimer#tick()}.
 * 
 */
public class ElapsedTimer {
	private long lastTime = 0;
	private long elapsed = 0;

	/**
	 * Get how many milliseconds have elapsed.
	 * 
	 * @return Milliseconds measured by the last call to {@link ElapsedTimer#tick()}.
	 */
	public synchronized long getElapsed() {
		return this.elapsed;
	}

	/**
	 * Record the {@link SystemClock#uptimeMillis()}.
	 * 
	 * @return The number of milliseconds elapsed since the previous tick, or 0 on the first tick.
	 */
	public synchronized long tick() {
		final long now = SystemClock.uptimeMillis();
		// A zero lastTime marks the first tick. For example, ticks at uptime 5000 and then 5250
		// return 0, then 250.
		if (this.lastTime == 0)
			elapsed = 0;
		else
			elapsed = now - this.lastTime;
		this.lastTime = now;
		return elapsed;
	}
}

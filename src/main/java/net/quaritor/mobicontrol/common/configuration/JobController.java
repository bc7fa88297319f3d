/*
 * Reports a job's progress through begin, reason-coded reports, failures, timing stats, and end or
 * cancel.
 */
package net.quaritor.mobicontrol.common.configuration;

public interface JobController {
	void begin();

	void report(int reasonCode, String... args);

	void reportDetailed(FailureType errorReference, int reasonCode, String... args);

	void applyStats(TimeRange range);

	void end();

	void reportError(FailureType errorReference, int reasonCode, String... args);

	void cancel();

	boolean isDone();
}

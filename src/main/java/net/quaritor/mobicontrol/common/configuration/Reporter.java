package net.quaritor.mobicontrol.common.configuration;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.common.configuration2.KickoffType;

/**
 * Logs events, each tagged with a KickoffType, optionally with a code and arguments, a failure
 * type or a TimeRange. It also has start, stop and reset, and sets an optional failure listener.
 */
public interface Reporter {
	TaskExecutor getStatus();

	void setListener(Optional<FailureType> listener);

	void logEvent(String format, KickoffType kickoffType);

	void logEventWithCode(String format, KickoffType kickoffType, int code, String... args);

	void logEventWithDetails(String format, KickoffType kickoffType, FailureType failureType, int code, String... args);

	void logEventWithStats(String format, KickoffType kickoffType, TimeRange range);

	void start();

	void logWarning(String format, KickoffType kickoffType);

	void stop();

	void logError(String format, KickoffType kickoffType);

	void reset();
}

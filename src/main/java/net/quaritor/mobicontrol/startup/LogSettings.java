/*
 * Collects logging configuration from the "Logging" section of SettingsStorage into a map with the
 * keys max-size, min-size and log-level. StartupLoader writes this map to the log. The sizes are
 * null when not stored. The log level is DEBUG when logging is enabled and ERROR otherwise. When
 * LogEnabled is not stored, enabled follows whether the app is debuggable.
 */
package net.quaritor.mobicontrol.startup;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.logging.LogLevel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.DebugUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogSettings {

	private static final String LOG_MIN_SIZE_KEY = "LogMinsize";
	private static final String LOG_ENABLED_KEY = "LogEnabled";
	private static final String LOG_MAX_SIZE_KEY = "LogMaxsize";

	private final SettingsStorage settings;
	private final Context context;

	@Inject
	public LogSettings(@NotNull SettingsStorage settings, @NotNull Context context) {
		this.settings = settings;
		this.context = context;
	}

	@NotNull
	public Map<String, Object> getSettings() {
		// HashMap accepts the null sizes, so a missing size shows up as a null value instead of a
		// missing key.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("max-size", getMaxSize());
		map.put("min-size", getMinSize());
		map.put("log-level", getLogLevel());
		return map;
	}

	@NotNull
	private LogLevel getLogLevel() {
		return isLogEnabled() ? LogLevel.DEBUG : LogLevel.ERROR;
	}

	@Nullable
	private Integer getMaxSize() {
		return settings.getValue(StorageKey.create("Logging", LOG_MAX_SIZE_KEY)).getInteger().orNull();
	}

	@Nullable
	private Integer getMinSize() {
		return settings.getValue(StorageKey.create("Logging", LOG_MIN_SIZE_KEY)).getInteger().orNull();
	}

	/**
	 * True when the FLAG_DEBUGGABLE bit is set in the application's flags.
	 */
	@NotNull
	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	private boolean isLogEnabled() {
		Optional<Boolean> optional = settings.getValue(StorageKey.create("Logging", LOG_ENABLED_KEY)).getBoolean();
		// A stored false turns debug logging off even in a debuggable build.
		return optional.isPresent()? optional.get() : DebugUtils.isDebuggable(context);
	}
}

/*
 * Static map from each tag to the latest LogEvent registered while enabled; an event whose tag
 * already exists replaces the older one.
 */
package net.quaritor.mobicontrol.logging;

import java.util.HashMap;

/**
 * Log registry holds log events by tag while it is enabled.
 */
public class LogRegistry {

    private static boolean enabled = false;
    private static HashMap<String, LogEvent> entries = new HashMap<String, LogEvent>();

    public static synchronized void register(LogEvent msg) {
        if (enabled) {
            entries.put(msg.getTag(), msg);
        }
    }

    public static synchronized LogEvent find(String tag) {
        return entries.get(tag);
    }

    public static synchronized void clear() {
        // Empties the map but leaves enabled as it is; disabling alone keeps old entries findable.
        entries.clear();
    }

    public static void setEnabled(boolean enabled) {
        LogRegistry.enabled = enabled;
    }
    
}

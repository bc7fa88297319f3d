/*
 * Reads an INI-style file in one pass into a flat map keyed "Section.Key" and wraps it in a
 * SetupConfig for typed lookups. Each call to getSetupConfig rereads the file. A missing file or a
 * read error gives whatever was read so far, possibly nothing, and never throws.
 */
package net.quaritor.mobicontrol.config;

import android.os.Environment;

import com.google.inject.Inject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StreamUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Finds the setup file {@value AgentManager#SETUP_FILE_NAME} in the root of the external storage
 * and reads its settings.
 */
public class SetupConfigFinder {
    private final LogDispatcher logger;

    @Inject
    public SetupConfigFinder(@NotNull final LogDispatcher logger) {
        this.logger = logger;
    }

    /**
     * @return the settings of the setup file; none when there is no such file
     */
    @NotNull
    public SetupConfig getSetupConfig() {
        final Map<String, String> values = new HashMap<String, String>();
        final File file = new File(Environment.getExternalStorageDirectory(), AgentManager.SETUP_FILE_NAME);
        // isFile rules out both a missing path and a directory of that name.
        if (file.isFile()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                // Keys before the first section header get an empty section, e.g. "a=1" at the top
                // of the file becomes ".a".
                String section = "";
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    line = line.trim();
                    // Only the first '=' splits, so "k=a=b" gives the value "a=b"; the separator
                    // must come after position 0, so a line starting with '=' is skipped.
                    final int separator = line.indexOf('=');
                    // Headers are tested first, so "[x=y]" is read as a section, not a key.
                    if (line.startsWith("[") && line.endsWith("]")) {
                        section = line.substring(1, line.length() - 1).trim();
                    } else if (separator > 0 && !line.startsWith(";")) {
                        // Under "[Agent]", the line " Timeout = 30 " is stored as "Agent.Timeout"
                        // with value "30". Lines starting with ';' never get here, and a repeated
                        // key keeps the later value.
                        values.put(section + '.' + line.substring(0, separator).trim(), line.substring(separator + 1).trim());
                    }
                }
            } catch (IOException e) {
                // Also catches a file that vanishes between isFile and opening, because
                // FileNotFoundException is an IOException.
                logger.errorWithCause("[SetupConfigFinder][getSetupConfig] - cannot read " + file, e);
            } finally {
                // Runs whether or not reading failed, and reader is still null if opening threw.
                StreamUtils.closeQuietly(reader);
            }
        }
        // A fresh SetupConfig each time, holding the map filled above and empty when nothing was
        // read.
        return new SetupConfig(values);
    }

    /**
     * The settings of a setup file, by "Section.Key".
     */
    public static class SetupConfig {
        private final Map<String, String> values;

        SetupConfig(@NotNull final Map<String, String> values) {
            this.values = values;
        }

        /**
         * @return the setting as a number, or the default when it is missing or no number
         */
        public int getInt(@NotNull final String key, final int defaultValue) {
            try {
                // "abc", "" or a number beyond the int range all throw NumberFormatException and
                // fall back to the default. Keys match case-sensitively, so "agent.timeout" does
                // not find "Agent.Timeout".
                return values.containsKey(key) ? Integer.parseInt(values.get(key)) : defaultValue;
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }
}

/*
 * Turns shortcut requests into MotorolaSettingsService calls. setShortcut parses the intent string
 * into an Intent and stores it for the key, and clearShortcut removes the key's binding. Both log
 * their outcome.
 */
package net.quaritor.mobicontrol.shortcut;

import android.content.Intent;

import com.google.inject.Inject;

import java.net.URISyntaxException;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.MotorolaSettingsService;

public class MotorolaShortcutService {
    private final MotorolaSettingsService settingsService;
    private final LogDispatcher logger;

    @Inject

    public MotorolaShortcutService(MotorolaSettingsService settingsService, LogDispatcher logger) {
        this.settingsService = settingsService;
        this.logger = logger;
    }

    public void setShortcut(char key, String intent) {
        try {
            // With flags 0 the string is parsed as a plain intent URI. A malformed string throws
            // URISyntaxException before the settings are touched.
            Intent uri = Intent.parseUri(intent, 0);
            settingsService.updateShortcut(key, uri);
            logger.warningf("[MotorolaShortcutService][setShortCut] Configured shortcut %s for intent %s",
                    key, intent);
        } catch (URISyntaxException e) {
            // The exception is swallowed, so callers cannot tell a rejected intent from a stored
            // one.
            logger.warningf("[MotorolaShortcutService][setShortCut] Invalid intent Uri: %s", intent);
        }
    }

    public void clearShortcut(char key) {
        settingsService.clearShortcut(key);
        logger.warningf("[MotorolaShortcutService][setShortCut] Cleared shortcut %s", key);
    }
}

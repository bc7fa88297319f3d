/*
 * Handles the startup lifecycle message. It reads a script from the PostUpdateScript settings
 * section, parses it, runs it, and then deletes the whole section. The delete sits in finally, so
 * a stored script runs at most once even when parsing or execution throws; the exception still
 * propagates and the "finished" log line is skipped.
 */
package net.quaritor.mobicontrol.upgrade;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.script.CommandExecutor;
import net.quaritor.mobicontrol.script.ScriptParser;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

@AutoRegister
public class PostUpdateScriptRunner {
    private static final String UPGRADE_SECTION = "PostUpdateScript";
    private static final String SCRIPT_KEY = "script";
    private final SettingsStorage sectionStore;
    private final CommandExecutor scriptRunner;
    private final ScriptParser scriptParser;
    private final LogDispatcher logger;

    @Inject
    public PostUpdateScriptRunner(SettingsStorage sectionStore, CommandExecutor scriptRunner, ScriptParser scriptParser, LogDispatcher logger) {
        this.sectionStore = sectionStore;
        this.scriptRunner = scriptRunner;
        this.scriptParser = scriptParser;
        this.logger = logger;
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.startup"))
    protected void onStartAfterUpgrade() {
        try {
            // An absent value becomes an empty script, which is still parsed and passed to the
            // executor.
            String script = sectionStore.getValue(StorageKey.create(UPGRADE_SECTION, SCRIPT_KEY)).getString().or("");
            logger.debugf("[UpgradeListener][onStartAfterUpgrade] got upgrade script: %s", script);
            scriptRunner.execute(scriptParser.parse(script), null);
        } finally {
            logger.debug("[UpgradeListener][onStartAfterUpgrade] clear section");
            // Removes every key in the section, not only the script key.
            sectionStore.deleteSection(UPGRADE_SECTION);
        }
        logger.debug("[UpgradeListener][onStartAfterUpgrade] finished");
    }
}

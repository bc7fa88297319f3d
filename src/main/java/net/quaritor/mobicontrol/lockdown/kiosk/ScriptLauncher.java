package net.quaritor.mobicontrol.lockdown.kiosk;

import android.content.Context;
import android.net.Uri;

import com.google.inject.Inject;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.script.ScriptFileExecutor;
import net.quaritor.mobicontrol.script.ScriptExecutorBinding;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public class ScriptLauncher extends KioskIntentHandler {

    public static final String SCRIPT_KEY = "script";

    private final ScriptFileExecutor scriptRunner;
    private final LogDispatcher logger;

    @Inject
    public ScriptLauncher(Context context,
                          @ScriptExecutorBinding ScriptFileExecutor scriptRunner,
                          @NotNull ToastNotifier toastNotifier,
                          LogDispatcher logger) {
        super(context, toastNotifier);
        this.scriptRunner = scriptRunner;
        this.logger = logger;
    }

    @Override
    public boolean canHandle(Uri uri) {
        return runScript(uri);
    }

    /**
     * Always returns true, even when the file is missing, so the navigator treats every script URI
     * as consumed. An opaque URI such as script:foo has a null path, and new File then throws
     * NullPointerException, which the navigator wraps as UriLaunchException.
     */
    private boolean runScript(Uri uri) {
        File script = new File(uri.getPath());
        if (script.exists() || script.isFile()) {
            scriptRunner.execute(script);
        } else {
            getToastNotifier().showShort(StringResourceIds.error_script_execution_failed);
            logger.errorf("file [%s] not found", script.getPath());
        }
        return true;
    }

}

/*
 * Decides which screen the installer opens at startup. initializeUi shows a splash screen with
 * animated dots. onStartup reads the active session id from the MobiscanManager field and looks
 * the session up through the SessionManager field. It then starts one of three screens: the
 * kickoff activity when the session exists and its raw config is complete, the session's own
 * scan-mode action when the session exists but is incomplete, or enrollment when no session is
 * found. The listener is told it is ready after whichever activity was started.
 */
package net.quaritor.mobicontrol.installer2;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.agent.startup.BaseStartupController;
import net.quaritor.mobicontrol.agent.startup.ProgressTask;
import net.quaritor.mobicontrol.agent.startup.StartupListener;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.kickoff.services.EnrollmentActivity;
import net.quaritor.mobiscan.api.MobiscanManager;
import net.quaritor.mobiscan.api.mode.ScanMode;
import net.quaritor.mobiscan.session.Session;
import net.quaritor.mobiscan.session.SessionManager;
import net.quaritor.mobiscan.ui.MobiscanKickoffActivity;

/**
 * Installer controller executes before kickoff. Performs enrollment if needed, or launches kickoff.
 *
 */
public class InstallerStartupController extends BaseStartupController {

    /**
     * Resolves the active session id to an Optional session in onStartup.
     */
    @Inject private SessionManager sessionRepository;
    /**
     * Supplies the active session id and reports whether that session's raw config is complete.
     */
    @Inject private MobiscanManager sessionManager;

    private final StartupListener listener;

    public InstallerStartupController(Activity activity, StartupListener listener){
        super(activity);

        this.listener = listener;
    }

    @Override
    protected void initializeUi() {
        activity.setContentView(Layout.splash_installer);
        TextView dotsLabel = (TextView) activity.findViewById(Id.progress_dots);
        // Animates the dots label with the given interval, character and count arguments, passed
        // through unchanged.
        new ProgressTask(this, dotsLabel, 600, '.', 3).execute();
    }

    @Override
    protected void onStartup() {
        String currentSessionId = sessionManager.getActiveSessionId();

        Log.d("soti", String.format("[InstallerStartupController][readSettingsAndStart] Active session: '%s'", currentSessionId));

        Optional<Session> activeSession = sessionRepository.findSession(currentSessionId);

        if(activeSession.isPresent()){
            if(sessionManager.isRawConfigComplete(currentSessionId)){
                Log.d("soti", "[InstallerStartupController][readSettingsAndStart] Starting kickoff");
                configureUncaughtExceptionHandler();
            } else {
                launchAction(activeSession.get().getAction());
            }
        } else {
            startEnrollment();
        }

        // Runs after every branch, so onReady follows the startActivity request, not the new
        // screen appearing. A null listener is allowed and simply skipped.
        if(listener != null){
            listener.onReady();
        }
    }

    /**
     * Starts MobiscanKickoffActivity with the same flags that startEnrollment uses.
     */
    private void configureUncaughtExceptionHandler() {
        Intent startIntent = new Intent(activity.getApplicationContext(), MobiscanKickoffActivity.class);
        // CLEAR_TOP reuses an existing instance by finishing the activities above it, and NEW_TASK
        // runs the activity in its own task.
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(startIntent);
    }

    private void startEnrollment(){
        Intent startIntent = new Intent(activity.getApplicationContext(), EnrollmentActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(startIntent);
    }

    /**
     * Starts whichever activity handles the mode's action string. If none matches, startActivity
     * throws ActivityNotFoundException.
     */
    private void launchAction(ScanMode action) {
        Intent launchIntent = new Intent(action.getAction());
        launchIntent.addCategory(Intent.CATEGORY_DEFAULT);

        activity.startActivity(launchIntent);
    }
}

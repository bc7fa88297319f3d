/*
 * Callback from a running step to its screen. A step builds an Intent with createIntent and passes
 * it to startActivity, or calls requestLoginAndPassword to get credentials.
 */
package net.quaritor.mobicontrol.common.configuration;

import android.app.Activity;
import android.content.Intent;

/**
 * What a running kickoff step may ask of the screen that shows the configuration: open another
 * screen, or ask the user for a login and password.
 */
public interface TaskExecutor {
    Intent createIntent(Class<? extends Activity> targetActivityClass);

    void startActivity(Intent intent);

    void requestLoginAndPassword();
}

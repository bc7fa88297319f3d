/*
 * Guice provider that chooses an ApplicationRunManager by using reflection to look for a public
 * forceStopPackage(String) method on ActivityManager. If the method exists, it is passed with the
 * ActivityManager to PlusApplicationRunManager. Otherwise a warning is logged and
 * NullApplicationRunManager is returned.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.ActivityManager;
import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;

import java.lang.reflect.Method;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class ApplicationRunManagerProvider implements Provider<ApplicationRunManager> {

    private final Context context;
    private final LogDispatcher logger;

    @Inject
    public ApplicationRunManagerProvider(final Context context, final LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public ApplicationRunManager get() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        try {
            // getMethod finds only public methods, and the lookup is repeated on every get call.
            final Method method = activityManager.getClass().getMethod("forceStopPackage", String.class);
            return new PlusApplicationRunManager(method, activityManager, logger);
        } catch (NoSuchMethodException e) {
            logger.warningWithCause("Failed to create application control manager. Falling back to null application control manager.", e);
            return new NullApplicationRunManager();
        }
    }
}

/*
 * Abstract startup sequence for an activity. If the application's injector already exists, start
 * runs startup at once. Otherwise it first initializes the UI, then requests the injector
 * asynchronously and runs startup on the UI thread once it is ready. Startup injects members into
 * the controller, installs the database-aware default uncaught exception handler if it is not
 * already in place, and finally calls the subclass's onStartup. The started flag is shared with
 * ProgressTask, which keeps animating while it is true.
 */
package net.quaritor.mobicontrol.agent.startup;

import android.app.Activity;
import android.util.Log;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.DatabaseAwareExceptionHandler;
import net.quaritor.mobicontrol.bootstrap.InjectorCallback;

/**
 * Base startup controller logic
 */
public abstract class BaseStartupController implements StartupController {

    protected final Activity activity;
    /**
     * Package-private so that ProgressTask, in the same package, can poll it from its background
     * loop; start sets it and stop clears it.
     */
    boolean started = false;

    protected BaseStartupController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void start() {
        // The flag is set before branching, so it is already true during the asynchronous injector
        // path as well.
        started = true;

        if (BaseApplication.hasInjector()) {
            Log.d("soti", "[BaseStartupController][start] Injector already initialized, starting");
            performStartup();
        } else {
            Log.d("soti", "[BaseStartupController][start] Initializing UI and Guice");
            // The UI is initialized before the injector is requested, and no injected fields are
            // available yet at this point.
            initializeUi();
            initializeInjector();
        }
    }

    @Override
    public void stop() {
        started = false;
    }

    protected void initializeInjector() {
        Log.d("soti", "[BaseStartupController][initializeState]");
        BaseApplication.getInjectorAsync(new InjectorCallback() {
            @Override
            public void onInjectorReady(Injector injector) {
                // The callback's thread is not relied on; startup is posted to the activity's UI
                // thread instead.
                startOnUiThread();
            }
        });
    }

    protected void startOnUiThread() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                performStartup();
            }
        });
    }

    protected void performStartup() {
        Log.d("soti", "[BaseStartupController][performStartup] Starting up");

        Injector injector = BaseApplication.getInjector();
        // Field injection into the concrete controller happens here, so its injected fields stay
        // null until performStartup runs, including during initializeUi.
        injector.injectMembers(this);

        configureUncaughtExceptionHandler();

        // onStartup runs last, after injection and exception-handler setup are done.
        onStartup();
    }

    protected abstract void onStartup();

    private static void configureUncaughtExceptionHandler() {
        Thread.UncaughtExceptionHandler existingHandler = Thread.getDefaultUncaughtExceptionHandler();

        // The instanceof check stops a repeated startup from wrapping the handler twice. The
        // previous default handler, which may be null, is passed to the new one through
        // setDefaultHandler.
        if (!(existingHandler instanceof DatabaseAwareExceptionHandler)) {
            DatabaseAwareExceptionHandler databaseAwareUncaughtExceptionHandler = BaseApplication.getInjector().getInstance(DatabaseAwareExceptionHandler.class);
            databaseAwareUncaughtExceptionHandler.setDefaultHandler(existingHandler);
            Thread.setDefaultUncaughtExceptionHandler(databaseAwareUncaughtExceptionHandler);

            Log.d("soti", "[BaseStartupController][configureUncaughtExceptionHandler] Configured custom uncaught exception handler");
        }
    }

    protected abstract void initializeUi();
}

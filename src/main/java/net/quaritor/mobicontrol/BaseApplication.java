/*
 * Keeps the process-wide application instance and the current InjectorBootstrapper in static
 * fields, so receivers and other static callers on any thread reach the injector through
 * getInjector, hasInjector and getInjectorAsync. onCreate must run first. It records the instance,
 * configures strict mode for the running SDK level and starts a bootstrapper whose ready callback
 * sends the startup messages. rollbackAndRestart reuses the same steps, so a restart announces
 * shutdown on the old injector before it replaces the bootstrapper.
 */
package net.quaritor.mobicontrol;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.inject.Injector;

import net.quaritor.mobicontrol.bootstrap.InjectorBootstrapper;
import net.quaritor.mobicontrol.bootstrap.InjectorCallback;
import net.quaritor.mobicontrol.bootstrap.StrictModeFactory;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

/**
 * The agent's application. It builds the injector in the background as soon as the process starts
 * and announces the agent's lifecycle on the message bus: pre_startup, startup and post_startup
 * once the injector is built, and the shutdown messages when the injector is dropped.
 */
public class BaseApplication extends Application {
    private static final String TAG = "mdm";
    private static final String[] STARTUP = {
            IntentActions.LIFECYCLE_PRE_STARTUP, IntentActions.LIFECYCLE_STARTUP, IntentActions.LIFECYCLE_POST_STARTUP};
    private static final String[] SHUTDOWN = {
            IntentActions.LIFECYCLE_PRE_SHUTDOWN, IntentActions.LIFECYCLE_SHUTDOWN, IntentActions.LIFECYCLE_POST_SHUTDOWN};

    /**
     * Volatile because receivers, the injector callback and other threads read these static fields
     * without locking.
     */
    private static volatile BaseApplication instance;
    private static volatile InjectorBootstrapper bootstrapper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        StrictModeFactory.create(this, Build.VERSION.SDK_INT).configure();
        initializeInjector();
    }

    @Override
    public void onTerminate() {
        shutdown();
        super.onTerminate();
    }

    private void initializeInjector() {
        // A new bootstrapper is made on each call, so a restart builds a fresh injector instead of
        // reusing the old one. The field is replaced only after initialize returns.
        final InjectorBootstrapper newBootstrapper = InjectorBootstrapper.create();
        newBootstrapper.initialize(new InstallerApplication(this, new Handler(Looper.getMainLooper())), new InjectorCallback() {
            @Override
            public void onInjectorReady(final Injector injector) {
                announce(injector, STARTUP);
            }
        });
        bootstrapper = newBootstrapper;
    }

    private static void announce(final Injector injector, final String[] lifecycle) {
        // Messages are sent one by one in array order, each logged first, so listeners see
        // pre_startup before startup and post_startup.
        final MessageBus messageBus = injector.getInstance(MessageBus.class);
        for (final String destination : lifecycle) {
            Log.d(TAG, "[BaseApplication][announce] - " + destination);
            messageBus.sendMessageSilently(destination);
        }
    }

    private static void shutdown() {
        // Only a built injector is asked for the bus, so shutting down before startup finishes
        // sends nothing.
        if (hasInjector()) {
            announce(getInjector(), SHUTDOWN);
        }
    }

    /**
     * @return the injector, once it is built; waits for it until then
     */
    public static Injector getInjector() {
        return bootstrapper.getInjector();
    }

    public static boolean hasInjector() {
        return bootstrapper != null && bootstrapper.isInjectorReady();
    }

    /**
     * Calls back with the injector once it is built, on a background thread.
     */
    public static void getInjectorAsync(final InjectorCallback callback) {
        bootstrapper.whenInjectorReady(callback);
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * Shuts the agent down, builds a new injector for the configuration stored now and reopens the
     * launcher screen.
     */
    public static void rollbackAndRestart() {
        Log.i(TAG, "[BaseApplication][rollbackAndRestart] - restarting");
        shutdown();
        instance.initializeInjector();
        final Intent launcher = instance.getPackageManager().getLaunchIntentForPackage(instance.getPackageName());
        if (launcher != null) {
            // NEW_TASK is needed to start an activity from the application context, and CLEAR_TASK
            // drops the agent's screens left from before. The launch intent is null when the
            // package has no launcher activity, and then nothing is opened.
            launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            instance.startActivity(launcher);
        }
    }
}

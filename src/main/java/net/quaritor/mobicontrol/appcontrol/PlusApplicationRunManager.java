/*
 * Force-stops a package by reflectively invoking an injected method on the Android activity
 * manager, with the package name as its only argument. Reflection access errors, exceptions thrown
 * by the invoked method and runtime errors are all logged and reported as false; otherwise the
 * result is true.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.ActivityManager;

import com.google.inject.Inject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class PlusApplicationRunManager implements ApplicationRunManager {
    /**
     * This must be a method callable on ActivityManager that takes one String. A wrong signature
     * surfaces at call time as a RuntimeException from invoke and yields false.
     */
    private final Method forceStopPackageMethod;
    private final ActivityManager activityManager;
    private final LogDispatcher logger;

    /**
     * Create new application run manager that force-stops packages through the activity manager.
     */
    @Inject
    public PlusApplicationRunManager(Method forceStopPackageMethod,
                                     ActivityManager activityManager,
                                     LogDispatcher logger) {
        this.forceStopPackageMethod = forceStopPackageMethod;
        this.activityManager = activityManager;
        this.logger = logger;
    }

    @Override
    public boolean stopApplication(String packageName) {
        // Starts as true so that a normal return from invoke counts as stopped; the invoked
        // method's return value is ignored.
        boolean stopped = true;

        try {
            this.forceStopPackageMethod.invoke(activityManager, packageName);
        } catch (IllegalAccessException e) {
            this.logger.errorWithCause("[PlusApplicationRunManager][stopApplication] Error killing package " + packageName, e);
            stopped = false;
        } catch (InvocationTargetException e) {
            this.logger.errorWithCause("[PlusApplicationRunManager][stopApplication] Error killing package " + packageName, e);
            stopped = false;
        } catch (RuntimeException runtimeEx) {
            this.logger.errorWithCause("[PlusApplicationRunManager][stopApplication] Error killing package " + packageName, runtimeEx);
            stopped = false;
        }

        return stopped;
    }
}

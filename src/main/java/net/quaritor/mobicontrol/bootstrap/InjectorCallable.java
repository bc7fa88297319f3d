/*
 * Task run on the bootstrapper's executor: it obtains the Injector from the provider, logs how
 * many milliseconds that took, hands the injector to the callback and returns it as the Future's
 * result.
 */
package net.quaritor.mobicontrol.bootstrap;

import android.util.Log;

import com.google.inject.Injector;
import com.google.inject.Provider;

import java.util.concurrent.Callable;

class InjectorCallable implements Callable {

    final InjectorBootstrapper bootstrapper;
    final Provider injectorProvider;
    final InjectorCallback callback;

    InjectorCallable(InjectorBootstrapper bootstrapper, Provider injectorProvider, InjectorCallback callback) {
        this.bootstrapper = bootstrapper;
        this.injectorProvider = injectorProvider;
        this.callback = callback;
    }

    @Override
    public Object call() throws Exception {
        return createInjector();
    }

    public Injector createInjector() {
        try {
            long startTime = System.currentTimeMillis();
            Log.i("mdm", "[InjectorBootstrapper][initializeInjectorAsync]$[run] - begin " + startTime);
            Injector injector = (Injector) injectorProvider.get();
            Log.i("mdm",
                  "[InjectorBootstrapper][initializeInjectorAsync]$[run] - end " + (System.currentTimeMillis() - startTime));
            // The callback runs on the executor thread before the value is returned, so threads
            // waiting in getInjector are released only after it returns.
            callback.onInjectorReady(injector);
            return injector;
        } catch (Exception e) {
            Log.e("mdm", "[InjectorBootstrapper][initializeInjectorAsync]$[run] - fatal injection error " + e.getClass());
            throw new IllegalStateException(e);
        }
    }
}

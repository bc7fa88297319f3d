/*
 * Runnable that links the bootstrapper to one callback. run asks the bootstrapper for its injector
 * and passes it on, so the callback runs on whatever thread executes run.
 */
package net.quaritor.mobicontrol.bootstrap;

/**
 * Waits for the bootstrapper's injector and hands it to the callback.
 */
class InjectorNotifier implements Runnable {
    private final InjectorBootstrapper bootstrapper;
    private final InjectorCallback callback;

    InjectorNotifier(InjectorBootstrapper bootstrapper, InjectorCallback callback) {
        this.bootstrapper = bootstrapper;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onInjectorReady(bootstrapper.getInjector());
    }
}

/*
 * Receives the finished injector, once, through onInjectorReady.
 */
package net.quaritor.mobicontrol.bootstrap;

import com.google.inject.Injector;

/**
 * Called once the application's injector is built, on the thread that built it.
 */
public interface InjectorCallback {

    void onInjectorReady(Injector injector);
}

/*
 * Runs after the injector is built and takes what it needs from the finished injector.
 */
package net.quaritor.mobicontrol.injection;

import com.google.inject.Injector;

import org.jetbrains.annotations.NotNull;

/**
 * A step that runs once the injector is built, to hand what it binds to the registries that need
 * it.
 */
public interface ModuleBinder {

    void bind(@NotNull Injector injector);
}

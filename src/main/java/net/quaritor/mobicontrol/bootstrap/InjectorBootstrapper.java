/*
 * Builds a Guice Injector in the background and lets callers either block on it or be notified
 * when it exists. initialize must run exactly once, before getInjector, awaitInjector,
 * whenInjectorReady or isInjectorReady. It submits an InjectorCallable to the executor and keeps
 * the resulting Future, which every other method reads.
 */
package net.quaritor.mobicontrol.bootstrap;

import com.google.inject.Injector;
import com.google.inject.Provider;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import net.quaritor.mobicontrol.util.Preconditions;

public class InjectorBootstrapper {

    private final ExecutorService executor;
    /**
     * Set once by initialize and never reset; null means initialize has not run yet.
     */
    private Future<Injector> injectorFuture;

    public InjectorBootstrapper(ExecutorService executor) {
        Preconditions.checkNotNull(executor, "executor parameter can't be null.");
        this.executor = executor;
    }

    /**
     * With a single-thread executor, the creation task and any notifiers queued later by
     * whenInjectorReady run one at a time in submission order, so a notifier starts only after the
     * creation task has finished.
     */
    public static InjectorBootstrapper create() {
        return new InjectorBootstrapper(Executors.newSingleThreadExecutor());
    }

    public boolean isInjectorReady() {
        // Call only after initialize; before that the future is still null.
        return injectorFuture.isDone();
    }

    public void awaitInjector() {
        // Blocks like getInjector and discards the result, so a failed creation still surfaces
        // here as IllegalStateException.
        getInjector();
    }

    /**
     * Blocks until creation finishes. A failure inside the task arrives as ExecutionException and
     * is rethrown as IllegalStateException. On interruption the thread's interrupt flag is
     * restored before rethrowing, so callers further up can still see it.
     */
    public Injector getInjector() {
        Preconditions.checkState(injectorFuture != null, "injectorFuture != null");
        try {
            return injectorFuture.get();
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(interruptedException);
        } catch (ExecutionException executionException) {
            throw new IllegalStateException(executionException);
        }
    }

    public void whenInjectorReady(InjectorCallback injectorCallback) {
        Preconditions.checkNotNull(injectorCallback, "callback parameter can't be null.");
        Preconditions.checkState(injectorFuture != null, "injectorFuture != null");
        // The notifier goes to the same executor as the creation task; it runs after that task
        // only when the executor runs tasks one at a time, as the one from create() does.
        executor.execute(new InjectorNotifier(this, injectorCallback));
    }

    public void initialize(Provider<Injector> injectorProvider, InjectorCallback injectorCallback) {
        Preconditions.checkNotNull(injectorProvider, "injectorProvider parameter can't be null.");
        Preconditions.checkNotNull(injectorCallback, "injectorCallback parameter can't be null.");
        // A second call fails here instead of starting another creation task.
        Preconditions.checkState(injectorFuture == null, "injectorFuture == null");
        injectorFuture = executor.submit(new InjectorCallable(this, injectorProvider, injectorCallback));
    }
}

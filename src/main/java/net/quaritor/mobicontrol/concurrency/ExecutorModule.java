/*
 * Builds the app-wide thread pools once, when Guice runs configure(), and binds them by type and
 * qualifier annotation. Unqualified and @BackgroundExecutor requests for Executor, ExecutorService
 * and ScheduledExecutorService get single-thread instances. @FixedPool requests get pools with one
 * thread per available processor. ExecutorShutdownReceiver is bound as a singleton so that it can
 * later shut down the unqualified instances.
 */
package net.quaritor.mobicontrol.concurrency;

import com.google.inject.AbstractModule;
import com.google.inject.Singleton;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import net.quaritor.message.BackgroundExecutor;
import net.quaritor.message.FixedPool;
import net.quaritor.mobicontrol.injection.ModuleName;

@ModuleName("executor")
public class ExecutorModule extends AbstractModule {

    @Override
    protected void configure() {
        // The count is read once per configure() call; on a device that reports 4 processors, both
        // @FixedPool pools get 4 threads.
        int processorCount = Runtime.getRuntime().availableProcessors();
        ExecutorService backgroundService = Executors.newSingleThreadExecutor();
        ExecutorService fixedPool = Executors.newFixedThreadPool(processorCount);

        bind(Executor.class).toInstance(backgroundService);
        // Executor and ExecutorService are bound to one object, so callers asking for either type
        // share the same thread and its task order.
        bind(ExecutorService.class).toInstance(backgroundService);

        bind(Executor.class).annotatedWith(BackgroundExecutor.class).toInstance(backgroundService);
        bind(ExecutorService.class).annotatedWith(BackgroundExecutor.class).toInstance(backgroundService);

        bind(Executor.class).annotatedWith(FixedPool.class).toInstance(fixedPool);
        bind(ExecutorService.class).annotatedWith(FixedPool.class).toInstance(fixedPool);

        ScheduledExecutorService singleThreadScheduledService = Executors.newSingleThreadScheduledExecutor();
        ScheduledExecutorService fixedScheduledService = Executors.newScheduledThreadPool(processorCount);

        bind(ScheduledExecutorService.class).toInstance(singleThreadScheduledService);
        bind(ScheduledExecutorService.class).annotatedWith(BackgroundExecutor.class).toInstance(singleThreadScheduledService);
        bind(ScheduledExecutorService.class).annotatedWith(FixedPool.class).toInstance(fixedScheduledService);

        bind(ExecutorShutdownReceiver.class).in(Singleton.class);
    }
}

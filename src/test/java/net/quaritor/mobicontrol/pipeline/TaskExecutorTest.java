/*
 * Checks TaskExecutor through a small Guice injector that binds an empty LogDispatcher and an
 * ExceptionHandler recording what it handles. Two tasks are submitted, one succeeding and one
 * throwing. The test waits on a latch that the failing task's rollback releases, then checks the
 * full order of events and the thread that ran each task.
 */
package net.quaritor.mobicontrol.pipeline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;
import org.junit.Test;

public class TaskExecutorTest {

    /**
     * Synchronised because tasks add entries from the executor's thread while the test thread
     * later reads the list.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Released by a rollback, which marks the last expected step of the run.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    /**
     * Each task records its name and its thread's name. When fail is set it throws an Exception
     * whose message is the name, which the handler then records.
     */
    private PipelineTask<Void, Exception> task(final String name, final boolean fail) {
        return new PipelineTask<Void, Exception>() {
            @Override
            protected void executeInternal() throws Exception {
                events.add(name + " on " + Thread.currentThread().getName());
                if (fail) {
                    throw new Exception(name);
                }
            }

            @Override
            public void rollback(@NotNull TaskCallback<Void> callback) {
                events.add(name + " rolled back");
                done.countDown();
            }
        };
    }

    @Test
    public void tasksRunInOrderAndFailureIsReportedAndRolledBack() throws InterruptedException {
        final TaskExecutor executor = Guice.createInjector(new AbstractModule() {
            @Override
            protected void configure() {
                bind(LogDispatcher.class).toInstance(new LogDispatcher(Collections.emptyList()));
                bind(ExceptionHandler.class).toInstance(new ExceptionHandler() {
                    @Override
                    public void handle(@NotNull Throwable ex) {
                        events.add("handled " + ex.getMessage());
                    }
                });
            }
        }).getInstance(TaskExecutor.class);

        executor.execute(task("first", false));
        executor.execute(task("second", true));
        // Waits up to five seconds for the rollback. A false result means the failure never
        // reached rollback.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        // Both tasks run on the thread named task-executor, in the order they were submitted. The
        // handler sees the failure before the failed task is rolled back, and the first task is
        // not rolled back.
        assertEquals(Arrays.asList("first on task-executor", "second on task-executor", "handled second", "second rolled back"), events);
    }
}

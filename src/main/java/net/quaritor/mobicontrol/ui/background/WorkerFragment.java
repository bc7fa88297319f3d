package net.quaritor.mobicontrol.ui.background;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Multimaps;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The WorkerFragment is used to manage a pool of threads, run tasks, return the results to the activity,
 * and maintain the pending state of running tasks through rotations.
 */
public class WorkerFragment extends Fragment implements ProgressHandler {

    public static final String TAG = "worker";
    private static final int MAX_THREADS = 2;

    final Map<String, WorkerCallbacks> registeredCallbacks;

    private final Multimap<String, Runnable> pendingCallbacks;

    private Handler handler;
    private ExecutorService executorService;

    public WorkerFragment() {
        // Synchronized because pool threads read these maps while the UI thread binds, unbinds and
        // fires.
        registeredCallbacks = Collections.synchronizedMap(new HashMap<String, WorkerCallbacks>());
        pendingCallbacks = Multimaps.synchronizedListMultimap(ArrayListMultimap.<String, Runnable>create());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, its executor and its pending callbacks alive through rotation, so
        // results that arrive while no activity is bound can still be delivered.
        setRetainInstance(true);
        // Created in onCreate, so it posts to the main thread's looper. Every callback posted
        // through it runs on the UI thread.
        handler = new Handler();
        // At most two tasks run at once. Further submissions wait in the executor queue.
        executorService = Executors.newFixedThreadPool(MAX_THREADS);

    }

    @Override
    public void onDestroy() {
        executorService.shutdown();
        super.onDestroy();
    }

    /**
     * Binds caller class to this <code>WorkerFragment</code> and fires any pending callbacks.
     *
     * @param tag               tag
     * @param workerCallbacks   binding instance of the <code>WorkerCallbacks</code>>
     * @see this#bindListener(String, net.quaritor.mobicontrol.ui.background.WorkerCallbacks, boolean)
     */
    public void bindListener(String tag, WorkerCallbacks workerCallbacks) {
        bindListener(tag, workerCallbacks, true);
    }

    /**
     * Binds caller class to this <code>WorkerFragment</code>.
     *
     * <em>WARNING</em>: Tag must be unique per caller. Make sure that <code>unbindListener()</code>
     * is called for an appropriate tag, otherwise leaks and other undefined behaviour will arise.
     *
     * <p>Note: If <code>executePending</code> is <code>true</code>, pending callbacks for the tag
     * are fired right away.</p>
     *
     * @param tag                   tag
     * @param workerCallbacks       binding instance of the <code>WorkerCallbacks</code>>
     * @param executePending        if pending callbacks should be run right away on the calling thread
     * @see <code>unbindListener(String)</code>
     */
    public void bindListener(String tag, WorkerCallbacks workerCallbacks, boolean executePending) {
        // A second bind with the same tag replaces the first listener.
        synchronized (pendingCallbacks) {
            registeredCallbacks.put(tag, workerCallbacks);
        }

        if (executePending) {
            firePendingCallbacksFor(tag);
        }
    }

    /**
     * Unbinds caller class from this <code>WorkerFragment</code> by removing the caller
     * from the <code>registeredCallbacks</code> <code>Map</code>. As a result no new
     * callbacks are delivered to it for a tag.
     * This must be done when the caller-class origins has been destroyed.
     *
     * @param tag   tag
     * @see <code>bindListener(String, WorkerCallbacks)</code>
     */
    public void unbindListener(String tag) {
        registeredCallbacks.remove(tag);
    }

    /**
     * Force executing all the pending callbacks on the calling thread
     * <em>Once fired, callbacks are removed from the internal collection.</em>
     *
     * @param tag   tag
     * @see <code>fireAfterExecution(String, Bundle)</code>
     * @see <code>fireOnSuccess(String, Bundle)</code>
     * @see <code>fireOnFailure(String, net.quaritor.mobicontrol.ui.background.WorkerException)</code>
     */
    public void firePendingCallbacksFor(String tag) {
        // removeAll takes the runnables out before they run, so each fires at most once. They run
        // in the order queued: success or failure first, then after-execution.
        for (Runnable runnable : pendingCallbacks.removeAll(tag)) {
            runnable.run();
        }
    }

    /**
     * Runs a <code>task</code> in a non-UI thread by submitting it to a thread pool
     * Tasks are submitted as a <code>Runnable</code> using <code>tag</code> and provided arguments
     *
     * Supporting <code>tag</code> is used to organize tasks and find appropriate callbacks,
     * thus make sure the tag is unique
     *
     * @param tag       tag
     * @param task      task to be run in a thread pool
     * @param args      an optional <code>Bundle</code> containing arguments for the <code>task</code>
     */
    public void submitTask(String tag, WorkerTask task, @Nullable Bundle args) {
        executorService.submit(new WorkerTaskWrapper(this, tag, args, task));
    }

    public void submitTask(String tag, WorkerTask task) {
        executorService.submit(new WorkerTaskWrapper(this, tag, null, task));
    }

    /**
     * Runs the <code>task</code> in a non-UI thread by submitting it to a thread pool and binds
     * the given callbacks to it, using the task's string form as the tag. The binding is removed
     * once the after-execution callback fires.
     *
     * @param task task to be run in a thread pool
     * @param callbacks binding
     */
    public void submitOneshot(WorkerTask task, @NotNull WorkerCallbacks callbacks) {
        WorkerCallbacks wrapper = new WorkerCallbacks(){
            @Override
            public void onBeforeExecution(String tag, @NotNull Bundle runtimeData) {
                callbacks.onBeforeExecution(tag, runtimeData);
            }

            @Override
            public void onAfterExecution(String tag, @NotNull Bundle result) {
                // Unbinds before delegating. Success or failure was posted earlier, so it has
                // already been delivered by now.
                unbindListener(tag);
                callbacks.onAfterExecution(tag, result);
            }

            @Override
            public void onSuccess(String tag, @NotNull Bundle result) {
                callbacks.onSuccess(tag, result);
            }

            @Override
            public void onFailure(String tag, WorkerException e) {
                callbacks.onFailure(tag, e);
            }

            @Override
            public void onProgress(String tag, Bundle runtimeData) {
                callbacks.onProgress(tag, runtimeData);
            }
        };
        // The tag is the task's string form. Submitting a task whose string matches a running one
        // replaces that one's binding.
        String tag =  task.toString();
        bindListener(tag, wrapper);
        submitTask(tag, task);
    }

    /**
     * Executes on progress callback in the UI thread
     *
     * @param tag           tag
     * @param runtimeData   data passed to the progress callback
     */
    @Override
    public void onProgress(String tag, Bundle runtimeData) {
        // Progress is dropped when no listener is bound. Unlike the outcome callbacks, it is never
        // queued.
        final Optional<WorkerCallbacks> callbacks = Optional.fromNullable(registeredCallbacks.get(tag));

        if (callbacks.isPresent()) {
            handler.post(new Runnable(){
                @Override
                public void run() {
                    try {
                        callbacks.get().onProgress(tag, runtimeData);
                    } catch (Exception e) {
                        Log.w("soti", "[WorkerFragment][fireBeforeExecution] Failed", e);
                    }
                }
            });
        }
    }

    /**
     * @return if there are pending callbacks for a given tag in the internal collection
     */
    public boolean hasPendingCallbacksFor(String tag) {
        return pendingCallbacks.containsKey(tag);
    }

    /**
     * Fires pre-execution callback, allowing client code to interact with the application
     * UI thread, while the worker thread waits for the callback to finish.
     * Used to perform any "preparations" there is something must be done before the real
     * execution occurs (i.e. show a progress spinner, start some animation, etc)
     *
     * Callback is posted to the main thread if callbacks are registered for the tag; the latch
     * is counted down once it has run. Otherwise nothing is posted.
     *
     * @param tag           tag
     * @param runtimeData   RuntimeData which is passed by reference, thus could be changed
     */
    final void fireBeforeExecution(final String tag, final Bundle runtimeData, final CountDownLatch latch) {
        final Optional<WorkerCallbacks> callbacks = Optional.fromNullable(registeredCallbacks.get(tag));

        // With no listener bound, nothing counts the latch down, so the worker waits the full
        // one-second timeout before executing.
        if (callbacks.isPresent()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        callbacks.get().onBeforeExecution(tag, runtimeData);
                    } catch (Exception e) {
                        Log.w("soti", "[WorkerFragment][fireBeforeExecution] Failed", e);
                    } finally {
                        latch.countDown();
                    }
                }
            });
        }
    }

    /**
     * Fires post-execution callbacks in the UI thread or puts it into an internal collection,
     * if it is not possible to fire it now.
     *
     * If no bound callbacks present - postpones callbacks execution until
     * <code>firePendingCallbacksFor()</code> is called.
     *
     * @param tag           tag
     * @param runtimeData   data passed to the callback
     *
     * @see <code>firePendingCallbacksFor(String)</code>
     */
    final void fireAfterExecution(String tag, Bundle runtimeData) {
        synchronized (pendingCallbacks) {
            // The listener is looked up now only to choose between posting and queueing. A posted
            // runnable calls whichever listener is bound when it runs.
            Optional<WorkerCallbacks> activity = Optional.fromNullable(registeredCallbacks.get(tag));
            Runnable runnable = getOnAfterExecution(tag, runtimeData, activity);

            if (activity.isPresent()) {
                handler.post(runnable);
            } else {
                // Queued until firePendingCallbacksFor is called for this tag, usually through
                // bindListener.
                pendingCallbacks.put(tag, runnable);
            }
        }
    }

    /**
     * Fires on post-execution success callbacks for an activity in the UI thread by a given tag.
     * If no callbacks are registered for the tag, the success callback is submitted to a pending
     * callbacks storage. To run the pending callbacks make a call to
     * <code>firePendingCallbacksFor(String)</code>
     *
     * @param tag           tag
     * @param runtimeData   data passed to the callback
     *
     * @see <code>fireOnFailure(String, net.quaritor.mobicontrol.ui.background.WorkerException)</code>
     * @see <code>firePendingCallbacksFor(String)</code>
     */
    final void fireOnSuccess(String tag, Bundle runtimeData) {
        synchronized (pendingCallbacks) {
            Optional<WorkerCallbacks> activity = Optional.fromNullable(registeredCallbacks.get(tag));
            Runnable runnable = getOnSuccess(tag, runtimeData, activity);

            if (activity.isPresent()) {
                handler.post(runnable);
            } else {
                pendingCallbacks.put(tag, runnable);
            }
        }
    }

    /**
     * Fires on post-execution failure callbacks for an activity in the UI thread by a given tag.
     * If no callbacks are registered for the tag, the failure callback is submitted to a pending
     * callbacks storage. To run the pending callbacks make a call to
     * <code>firePendingCallbacksFor(String)</code>
     *
     * @param tag   tag
     * @param e     failure exception, if any
     *
     * @see <code>fireOnSuccess(String, Bundle)</code>
     * @see <code>firePendingCallbacksFor(String)</code>
     */
    final void fireOnFailure(String tag, WorkerException e) {
        synchronized (pendingCallbacks) {
            Optional<WorkerCallbacks> activity = Optional.fromNullable(registeredCallbacks.get(tag));
            Runnable runnable = getOnFailure(tag, e, activity);

            if (activity.isPresent()) {
                handler.post(runnable);
            } else {
                pendingCallbacks.put(tag, runnable);
            }
        }
    }

    private Runnable getOnAfterExecution(final String tag, final Bundle runtimeData, final Optional<WorkerCallbacks> callbacks) {
        return new Runnable() {
            @Override
            public void run() {
                // Each runnable looks up the listener bound at the time it fires.
                Optional<WorkerCallbacks> temp = Optional.fromNullable(registeredCallbacks.get(tag));
                // If nothing is bound when it fires, the callback is queued again for the next
                // bind of this tag.
                if (temp.isPresent()) {
                    temp.get().onAfterExecution(tag, runtimeData);
                } else {
                    pendingCallbacks.put(tag, this);
                }
            }
        };
    }

    private Runnable getOnSuccess(final String tag, final Bundle runtimeData, final Optional<WorkerCallbacks> callbacks) {
        return new Runnable() {
            @Override
            public void run() {
                Optional<WorkerCallbacks> temp = Optional.fromNullable(registeredCallbacks.get(tag));
                if (temp.isPresent()) {
                    temp.get().onSuccess(tag, runtimeData);
                } else {
                    pendingCallbacks.put(tag, this);
                }
            }
        };
    }

    private Runnable getOnFailure(final String tag, final WorkerException e, final Optional<WorkerCallbacks> callbacks) {
        return new Runnable() {
            @Override
            public void run() {
                Optional<WorkerCallbacks> temp = Optional.fromNullable(registeredCallbacks.get(tag));
                if (temp.isPresent()) {
                    temp.get().onFailure(tag, e);
                } else {
                    pendingCallbacks.put(tag, this);
                }
            }
        };
    }

    /**
     * A wrapper for a task which is responsible for notifying WorkerFragment
     * about the before-execution, success, failure and after-execution states.
     */
    class WorkerTaskWrapper implements Runnable {

        final WorkerFragment fragment;

        private final String tag;
        private final Bundle data;
        private final WorkerTask task;

        WorkerTaskWrapper(WorkerFragment fragment, String tag, @Nullable Bundle data, WorkerTask task) {
            this.fragment = fragment;
            this.tag = tag;
            // Null arguments become an empty Bundle. The same instance goes to onBeforeExecution,
            // the task, and the success and after callbacks, so changes made in one are seen by
            // the later ones.
            this.data = data == null ? new Bundle() : data;
            this.task = task;
            // Set on the submitting thread, before the task can run, so publishProgress reaches
            // this tag.
            this.task.setProgressHandler(tag, fragment);
        }

        @Override
        public void run() {
            final CountDownLatch latch = new CountDownLatch(1);
            fragment.fireBeforeExecution(tag, data, latch);

            try {
                // Waits at most one second. On timeout or interrupt the task starts anyway,
                // possibly before onBeforeExecution has run on the UI thread.
                latch.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {}

            try {
                task.execute(data);
                fragment.fireOnSuccess(tag, data);
            } catch (Exception e) {
                fragment.fireOnFailure(tag, new WorkerException(e));
            }

            // Fired after the outcome. Handler posts keep their order, so listeners always see
            // success or failure before after-execution.
            fragment.fireAfterExecution(tag, data);
        }
    }
}

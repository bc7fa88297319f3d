/*
 * Keeps, in a private SharedPreferences file, the ids of reports that were sent and are waiting
 * for confirmation, and uses a single-permit semaphore to keep sending, saving and draining apart.
 * runIfNoneWaiting runs a task only if it gets the permit without blocking and no ids are stored.
 * saveIds writes only while the permit is held, which is the case when it is called from inside
 * that task. drainIds blocks for the permit, returns the stored ids and clears them. Ids are
 * stored as a "count" entry plus "id0" to "id(count-1)".
 */
package net.quaritor.mobicontrol.featurereport;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public class DsReportedIdStorage {

    private static final String PREFS_NAME = "ds_report_waiting";


    private final LogDispatcher logger;

    private final SharedPreferences preferences;

    /**
     * One permit, shared by runIfNoneWaiting, saveIds and drainIds.
     */
    private final Semaphore lock;

    @Inject
    public DsReportedIdStorage(final Context context, final LogDispatcher logger) {
        this.logger = logger;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        lock = new Semaphore(1);
    }

    /**
     * Returns false both when the permit is busy and when ids are already waiting, so callers
     * cannot tell these cases apart. The permit is released in finally, including when the
     * runnable throws.
     */
    public boolean runIfNoneWaiting(final Runnable runnable) {
        if (lock.tryAcquire()) {
            try {
                if (isEmpty()) {
                    runnable.run();
                    return true;
                }
            } finally {
                lock.release();
            }
        }

        return false;
    }

    public void saveIds(final Collection<String> ids) {
        // A call made while the permit is free writes nothing. clear() runs first so that entries
        // from a longer earlier list are removed; for example, after saving 3 ids and then 1, no
        // "id1" or "id2" entry remains.
        if (lock.availablePermits() == 0) {
            final SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.putInt("count", ids.size());
            int i = 0;
            for (String id : ids) {
                editor.putString("id" + i, id);
                i++;
            }

            editor.commit();
        }
    }

    /**
     * If loading or clearing throws, an empty set is returned instead.
     */
    public Collection<String> drainIds() {
        return callLocked(new Callable<Collection<String>>() {
            @Override
            public Collection<String> call() throws Exception {
                final Collection<String> ids = loadIds();
                clearIds();
                return ids;
            }
        }, Collections.<String>emptySet());
    }

    private boolean isEmpty() {
        // A missing "count" entry reads as 0, so an unwritten file counts as empty.
        return preferences.getInt("count", 0) == 0;
    }

    final Collection<String> loadIds() {
        final Collection<String> ids = new HashSet<String>();
        int count = preferences.getInt("count", 0);

        for (int i = 0; i < count; i++) {
            ids.add(preferences.getString("id" + i, ""));
        }

        // Entries missing from the file are read as "" and dropped here; duplicate ids collapse
        // because the result is a HashSet.
        ids.remove("");

        return ids;
    }

    final void clearIds() {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Blocks until the permit is free. Any exception from the task is logged and the default is
     * returned, and the permit is released either way.
     */
    private <T> T callLocked(Callable<T> task, T defaultResult) {
        lock.acquireUninterruptibly();
        try {
            return task.call();
        } catch (Exception e) {
            logger.errorWithCause("[DsReportedIdStorage][callLocked] Failed to run code locked", e);
            return defaultResult;
        } finally {
            lock.release();
        }
    }
}

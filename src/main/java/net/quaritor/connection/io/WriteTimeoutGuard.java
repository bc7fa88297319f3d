/*
 * Runs on the guard thread of GuardedSocketStream and loops once per write. Each pass waits at the
 * start barrier for the writer, then waits at the end barrier for up to timeoutMillis. If the
 * writer does not arrive in time, it interrupts the registered writing thread and leaves the loop,
 * so one guard catches at most one timeout. Being interrupted or a broken start barrier also ends
 * the loop. A broken end barrier counts as no timeout, and the loop goes on.
 */
package net.quaritor.connection.io;

import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import net.quaritor.mobicontrol.logging.LogDispatcher;

final class WriteTimeoutGuard implements Runnable {

    /**
     * Volatile because the writing thread sets it and the guard thread reads it.
     */
    private volatile Thread guardedThread;

    private final CyclicBarrier startBarrier;
    private final CyclicBarrier endBarrier;
    private final int timeoutMillis;
    private final LogDispatcher log;

    WriteTimeoutGuard(CyclicBarrier startBarrier, CyclicBarrier endBarrier, int timeoutMillis, LogDispatcher log) {
        this.startBarrier = startBarrier;
        this.endBarrier = endBarrier;
        this.timeoutMillis = timeoutMillis;
        this.log = log;
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            try {
                startBarrier.await();
                if (waitForTimeout()) {
                    // after a timed-out write the guard stops
                    guardedThread.interrupt();
                    break;
                }
            } catch (InterruptedException e) {
                break;
            } catch (BrokenBarrierException e) {
                break;
            }
        }
    }

    /**
     * @return {@code true} if a timeout was detected.
     */
    private boolean waitForTimeout() throws InterruptedException {
        boolean writeTimedOut = false;

        try {
            // A timeout here also breaks the end barrier, so the writer's own short wait then
            // fails and is only logged.
            endBarrier.await(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (BrokenBarrierException ignored) {
            log.debug("[MCGuardedSocket$BlockGuard][hasTimeoutPassed] Barrier broken.");
        } catch (TimeoutException ignore) {
            log.debug("[MCGuardedSocket$BlockGuard][hasTimeoutPassed] Write timed out");
            writeTimedOut = true;
        }
        return writeTimedOut;
    }

    public void setGuardedThread(Thread guardedThread) {
        this.guardedThread = guardedThread;
    }
}

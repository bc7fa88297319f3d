/*
 * Wraps a connected socket so that reads pass straight through, while each write is watched by a
 * companion thread running WriteTimeoutGuard. The constructor starts that thread. Every write
 * first meets it at the start barrier, then writes and flushes, then meets it at the end barrier.
 * If the end meeting does not happen within the socket's SO timeout, the guard interrupts the
 * writing thread and ends its loop. Once the guard has ended, after such a timeout or after close
 * interrupts it, every further write fails with an IOException.
 */
package net.quaritor.connection.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * Adds a layer of protection over a {@link Socket} that times out after a predefined interval.
 * <p/>
 * The thread on which the {@link #write(byte[], int, int)} method is called, will be interrupted after {@code timeoutMillis} (specified in
 * {@link #wrap(Socket, LogDispatcher)} using the provided socket's SO timeout value) milliseconds elapse, unless the write completes first.
 */
public final class GuardedSocketStream implements GuardedStream {

    private final Socket socket;
    private final InputStream input;
    private final OutputStream output;
    private final LogDispatcher log;

    /**
     * Both barriers have two parties, the writing thread and the guard thread, and being cyclic
     * they reset for every write.
     */
    private final CyclicBarrier startBarrier;
    private final CyclicBarrier endBarrier;

    private final WriteTimeoutGuard timeoutGuard;
    private final Thread guardThread;

    private GuardedSocketStream(Socket socket, LogDispatcher log) throws IOException {
        this.socket = socket;
        this.input = socket.getInputStream();
        this.output = socket.getOutputStream();
        this.log = log;

        startBarrier = new CyclicBarrier(2);
        endBarrier = new CyclicBarrier(2);
        // The socket's SO timeout, normally a read timeout, doubles as the write deadline here,
        // which is why wrap rejects zero.
        timeoutGuard = new WriteTimeoutGuard(startBarrier, endBarrier, socket.getSoTimeout(), log);
        guardThread = new Thread(timeoutGuard);
        // Started in the constructor, so each instance owns a live thread until close or a
        // timed-out write ends it.
        guardThread.start();
    }

    public static GuardedStream wrap(final Socket socket, LogDispatcher log) throws IOException {
        Preconditions.checkNotNull(socket, "Parameter 'socket' cannot be null");
        // The SO timeout becomes the guard's wait time at the end barrier, so it has to be
        // non-zero.
        Preconditions.checkArgument(socket.getSoTimeout() != 0, "Socket should have SO timeout set");
        Preconditions.checkArgument(socket.isConnected(), "Socket should be connected");

        return new GuardedSocketStream(socket, log);
    }

    @Override
    public String toString() {
        return "MCGuardedSocket{socket=" + socket + "hash=" + socket.hashCode() + '}';
    }

    @Override
    public int read(byte[] buffer, int offset, int amount) throws IOException {
        // Reads are not guarded by the barriers; only the socket's own SO timeout stops a blocked
        // read.
        return input.read(buffer, offset, amount);
    }

    @Override
    public void write(byte[] buffer, int offset, int amount) throws IOException {
        // The guard thread ends after a timeout or on close, so a dead or interrupted guard means
        // this stream can no longer write.
        if (guardThread.isAlive() && !guardThread.isInterrupted()) {
            try {
                // Registered before the start barrier so the guard knows whom to interrupt if this
                // write overruns; the field is volatile for this handoff between threads.
                timeoutGuard.setGuardedThread(Thread.currentThread());
                // Neither side passes until both arrive, so the guard begins its timed wait only
                // once this write is about to start.
                startBarrier.await();
            } catch (InterruptedException e) {
                log.errorWithCause("[MCGuardedSocket][write] Interrupted, while waiting on barrier", e);
                throw new IOException("Write thread interrupted " + e.getMessage(), e);
            } catch (BrokenBarrierException e) {
                log.errorWithCause("[MCGuardedSocket][write] Barrier broken", e);
                throw new IOException("Write thread barrier broken " + e.getMessage(), e);
            }
            // If this blocks past the timeout, the guard interrupts this thread.
            output.write(buffer, offset, amount);
            output.flush();

            try {
                // Unless it timed out, the guard is already waiting here, so a 1 ms wait completes
                // the pair. After a timeout the barrier is broken, and the resulting exception is
                // only logged.
                endBarrier.await(1, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag, which the guard may have set on timeout, so the
                // caller can still see it.
                Thread.currentThread().interrupt();
            } catch (Exception e) {
                log.warningWithCause("[MCGuardedSocket][write] Interrupted, while waiting on barrier", e);
            }
        } else {
            log.errorf("[MCGuardedSocket][write]This is a concurency problem that should be investigated.\nOne legal case is Interruptexception");
            throw new IOException("Write guard thread is not running");
        }
    }

    @Override
    public void close() throws IOException {
        if (guardThread.isAlive()) {
            // The interrupt breaks the guard out of its barrier wait and ends its loop.
            guardThread.interrupt();
            try {
                // Joining is skipped when close runs on the guard thread itself, since a thread
                // joining itself would wait forever.
                if (guardThread != Thread.currentThread()) {
                    guardThread.join();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        // Closing the socket also makes any read or write still blocked on it fail.
        if (!socket.isClosed()) {
            socket.close();
        }
    }

}

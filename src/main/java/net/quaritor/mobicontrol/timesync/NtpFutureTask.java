package net.quaritor.mobicontrol.timesync;

import java.net.DatagramSocket;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.commons.net.ntp.NtpMessage;
import org.jetbrains.annotations.NotNull;

/**
 * An extension that is capable of canceling request to NTP Server in case of interrupt.
 */
public class NtpFutureTask<V extends SntpClient2> extends FutureTask {

    private final SntpClient2 client;

    /**
     * Creates a {@code FutureTask} that will upon running, execute the
     * given {@code Callable}.
     *
     * @param client the callable task
     * @throws NullPointerException if the callable is null
     */
    public NtpFutureTask(SntpClient2 client) {
        super(client);
        this.client = client;
    }

    /**
     * Waits if necessary for the computation to complete, and then
     * retrieves its received ntp message.
     *
     * @return the computed result
     */
    public NtpMessage awaitMessage(long timeout, @NotNull final TimeUnit unit) {
        NtpMessage message = null;
        try {
            // Calls super.get, not get: get is overridden to delegate here, so calling it would
            // recurse without end.
            message = (NtpMessage) super.get(timeout, unit);
        } catch (InterruptedException e) {
            // On interrupt, failure or timeout the socket is closed so that a receive still
            // blocked in the worker thread fails, and null is returned instead of an exception.
            closeSocket();
        } catch (ExecutionException e) {
            closeSocket();
        } catch (TimeoutException e) {
            closeSocket();
        }

        return message;
    }

    /**
     * @param mayInterruptIfRunning {@code true} if the thread executing this
     *                              task should be interrupted; otherwise, in-progress tasks are allowed
     *                              to complete
     * @return {@code false} if the task could not be cancelled,
     * typically because it has already completed normally;
     * {@code true} otherwise
     */
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Closing the socket first makes a pending receive fail; a thread interrupt alone does not
        // end a blocking DatagramSocket receive.
        closeSocket();
        return super.cancel(mayInterruptIfRunning);
    }

    private void closeSocket() {
        DatagramSocket socket = client.getSocket();
        if(socket != null && !socket.isClosed()) {
            socket.close();
        }
    }

    /**
     * Never throws the declared exceptions; callers get null on failure or timeout.
     */
    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return awaitMessage(timeout, unit);
    }
}

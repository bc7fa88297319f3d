package com.zalvidor.emdk.proxyframework;

import android.os.RemoteException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the device vendor's privileged command runner, the service the agent binds with
 * the action "com.zalvidor.emdk.proxyframework.IPrivilegedCommandRunner". It runs each command
 * with this machine's shell ({@code sh -c}) under the caller's own rights; a handle stands for one
 * running command.
 */
public class PrivilegedCommandRunner extends IPrivilegedCommandRunner.Stub {
    private static final long POLL_MILLIS = 10;

    private final Map<Integer, Process> processes = new ConcurrentHashMap<Integer, Process>();
    private final AtomicInteger handles = new AtomicInteger();

    @Override
    public int execute(final String command) throws RemoteException {
        try {
            final int handle = handles.incrementAndGet();
            processes.put(handle, new ProcessBuilder("sh", "-c", command).start());
            return handle;
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    @Override
    public void writeInput(final int handle, final byte[] buffer) throws RemoteException {
        try {
            process(handle).getOutputStream().write(buffer);
            process(handle).getOutputStream().flush();
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        }
    }

    /**
     * @return the bytes read, -1 when nothing came within the timeout, 0 once the output ended
     */
    @Override
    public int readOutput(final int handle, final byte[] buffer, final int timeout) throws RemoteException {
        return read(process(handle), process(handle).getInputStream(), buffer, timeout);
    }

    @Override
    public int readError(final int handle, final byte[] buffer, final int timeout) throws RemoteException {
        return read(process(handle), process(handle).getErrorStream(), buffer, timeout);
    }

    @Override
    public boolean wait(final int handle, final int timeout) throws RemoteException {
        try {
            return process(handle).waitFor(timeout, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    /**
     * Ends the command, waiting up to the timeout first, and forgets its handle.
     *
     * @return its exit code
     */
    @Override
    public int exit(final int handle, final int timeout) throws RemoteException {
        final Process process = process(handle);
        if (!wait(handle, timeout)) {
            process.destroy();
        }
        processes.remove(handle);
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RemoteException("interrupted");
        }
    }

    private Process process(final int handle) throws RemoteException {
        final Process process = processes.get(handle);
        if (process == null) {
            throw new RemoteException("no command " + handle);
        }
        return process;
    }

    private static int read(final Process process, final InputStream in, final byte[] buffer, final int timeout)
            throws RemoteException {
        try {
            final long end = System.currentTimeMillis() + timeout;
            while (in.available() == 0 && process.isAlive()) {
                if (System.currentTimeMillis() >= end) {
                    return -1;
                }
                Thread.sleep(POLL_MILLIS);
            }
            return Math.max(in.read(buffer), 0);
        } catch (IOException e) {
            throw new RemoteException(e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }
}

/*
 * Checks that the interface's Stub and Proxy carry calls across a binder boundary. A local Stub is
 * wrapped in a plain Binder whose onTransact forwards the raw parcels, so asInterface on that
 * binder has to build a Proxy instead of handing back the local object. The test calls through the
 * proxy and compares the results with values the stub derives from its arguments. It also checks
 * that a call made through another interface's proxy on the same binder is refused with
 * SecurityException.
 */
package com.zalvidor.emdk.proxyframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmdkBinderTest {

    /**
     * Each result is derived from the arguments, so every value asserted through the proxy shows
     * that arguments and returns survived the parcel: execute returns the command length,
     * readOutput returns handle plus length, and wait reports whether timeout is positive.
     */
    private final IPrivilegedCommandRunner.Stub runner = new IPrivilegedCommandRunner.Stub() {
        @Override
        public int execute(String command) {
            return command.length();
        }

        @Override
        public void writeInput(int handle, byte[] buffer) {
        }

        @Override
        public int readOutput(int handle, byte[] buffer, int length) {
            // Fills only the first three bytes, so the caller's buffer must hold at least 3 or
            // arraycopy throws. Through the proxy these bytes reach the test only if the buffer is
            // copied back out of the reply parcel.
            System.arraycopy("out".getBytes(), 0, buffer, 0, 3);
            return handle + length;
        }

        @Override
        public int readError(int handle, byte[] buffer, int length) {
            return 0;
        }

        @Override
        public boolean wait(int handle, int timeout) {
            return timeout > 0;
        }

        @Override
        public int exit(int handle, int timeout) {
            return 0;
        }
    };

    /** A binder of another process: calls reach the service only as parcels. */
    private final IBinder remote = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The parcels go straight to the stub's own dispatch. Because this Binder is not the
            // Stub and has no local interface attached, asInterface has to fall back to a Proxy.
            return runner.transact(code, data, reply, flags);
        }
    };

    @Test
    public void proxyCallsCrossTheBinderStub() throws Exception {
        IPrivilegedCommandRunner proxy = IPrivilegedCommandRunner.Stub.asInterface(remote);
        assertTrue(proxy instanceof IPrivilegedCommandRunner.Stub.Proxy);

        // "ls -l" has five characters, so 5 shows the string reached execute intact.
        assertEquals(5, proxy.execute("ls -l"));
        byte[] buffer = new byte[4];
        // Handle 5 plus length 4 gives 9. The fourth byte stays 0 because readOutput writes only
        // three.
        assertEquals(9, proxy.readOutput(5, buffer, 4));
        assertArrayEquals(new byte[] {'o', 'u', 't', 0}, buffer);
        assertTrue(proxy.wait(5, 100));
        // Given the Stub itself, asInterface returns that same local object, with no proxy in
        // between.
        assertEquals(runner, IPrivilegedCommandRunner.Stub.asInterface(runner));
    }

    @Test(expected = SecurityException.class)
    public void callOfAnotherInterfaceIsRefused() throws Exception {
        IUsbModeChangeService.Stub.asInterface(remote).getAdbDebugMode();
    }
}

/*
 * Runs the agent against a StandInServer on loopback. The constructor starts the server on a free
 * port and writes the connection settings. connect starts the service and blocks until the
 * handshake is done. pump and pumpUntilDeviceInfo then drive the Robolectric service and main
 * looper by hand. Settings are written before the service starts so that its first connection uses
 * them, and close has to run after each test so the agent is disconnected and the server stopped.
 */
package net.quaritor.comm;

import com.google.inject.Injector;

import java.io.IOException;

import net.quaritor.comm.handler.SessionHandler;
import net.quaritor.message.CommMessage;
import net.quaritor.deployment.StandInServer;
import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.MobiControlService;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The agent as the program starts it, pointed at a stand-in deployment server on loopback.
 */
public class AgentFixture {
    public static final long WAIT_MS = 20000;

    public final StandInServer server;
    public final Injector injector;
    public final SettingsStorage settings;
    /**
     * Set only by startService, and pump dereferences it, so pump must not run before startService
     * or connect.
     */
    private ServiceController<MobiControlService> service;

    public AgentFixture(boolean tls) throws IOException {
        // Port 0 lets the operating system choose a free port, read back through getPort to build
        // the DeploySvr1 address.
        server = new StandInServer(0, tls, 0, "", WAIT_MS, System.out).start();
        injector = BaseApplication.getInjector();
        settings = injector.getInstance(SettingsStorage.class);
        set("Connection", "DeploySvr1", StorageValue.ofString("127.0.0.1:" + server.getPort()));
        set("Comm", "TLS", StorageValue.ofBoolean(tls));
        set("_private", "DeviceID", StorageValue.ofString("device-1"));
    }

    public void set(String section, String key, StorageValue value) {
        settings.setValue(StorageKey.create(section, key), value);
    }

    public String get(String section, String key) {
        // Gives null where the stored value holds no string, rather than throwing.
        return settings.getValue(StorageKey.create(section, key)).getString().orNull();
    }

    /**
     * Starts the agent's service, which connects, and waits until the server's configuration has
     * made the device ready.
     */
    public void connect() throws InterruptedException {
        // The receiver is registered before the service starts, so a DEVICE_READY sent during the
        // first connection cannot be missed.
        CountDownLatch ready = new CountDownLatch(1);
        injector.getInstance(MessageBus.class).registerReceiver(SessionHandler.DEVICE_READY, message -> ready.countDown());
        startService();
        // The three steps are device info received, configuration request received and the
        // device-ready latch released. Each gets its own full WAIT_MS, so the worst case is three
        // waits. The || stops at the first step that fails.
        if (server.take(StandInServer.DEVICE_INFO, WAIT_MS) == null || server.take(RequestMessage.TYPE, WAIT_MS) == null
                || !ready.await(WAIT_MS, TimeUnit.MILLISECONDS)) {
            throw new AssertionError("the agent did not connect");
        }
    }

    public void startService() {
        // create runs only onCreate; commands reach the service later, when pump replays them.
        service = Robolectric.buildService(MobiControlService.class).create();
    }

    /**
     * Hands the service the commands sent to it and lets its delayed work run.
     */
    public void pump() {
        Intent intent;
        // Robolectric queues startService calls without delivering them. Each queued Intent is
        // taken off the queue and replayed here as onStartCommand, in the order it was started.
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            service.withIntent(intent).startCommand(0, 0);
        }
        // Moves the main looper's clock ahead one second, running posted work that falls due in
        // that time, such as a retry scheduled with a short RetryDelay.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Hands the service its commands and runs its delayed retries until the agent sends device
     * info (it has connected again), or null when it does not within the wait.
     */
    public CommMessage pumpUntilDeviceInfo() throws InterruptedException {
        CommMessage deviceInfo = null;
        // Each round pumps and then waits up to 100 ms for device info, so pending retries keep
        // moving while the server is polled. Once WAIT_MS of wall time has passed, the result
        // stays null.
        for (long end = System.currentTimeMillis() + WAIT_MS; deviceInfo == null && System.currentTimeMillis() < end; ) {
            pump();
            deviceInfo = server.take(StandInServer.DEVICE_INFO, 100);
        }
        return deviceInfo;
    }

    public void close() throws IOException {
        injector.getInstance(CommunicationManager.class).disconnect();
        server.close();
    }
}

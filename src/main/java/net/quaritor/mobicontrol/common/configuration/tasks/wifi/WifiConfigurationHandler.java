/*
 * Consumes one Wi-Fi item's arguments from the given queue in a fixed order and turns them into
 * WifiSettings. For EAP items without a user, getSettings asks the screen for credentials and
 * blocks its thread on a one-shot latch, which setCredentials or cancel, called from another
 * thread, releases. A handler serves one item only: the latch cannot be reset and the queue is
 * drained as it is read.
 */
package net.quaritor.mobicontrol.common.configuration.tasks.wifi;

import android.text.TextUtils;

import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.common.configuration.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.SafeParsers;
import net.quaritor.mobicontrol.wifi.EapMethod;
import net.quaritor.mobicontrol.wifi.Phase2AuthType;
import net.quaritor.mobicontrol.wifi.WifiSecurityType;
import net.quaritor.mobicontrol.wifi.WifiSettings;
import net.quaritor.mobicontrol.wifi.WifiSettingsBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the Wi-Fi network of one kickoff item. Arguments, in order: SSID, security mode
 * ({@link WifiSecurityType}), password, EAP method ({@link EapMethod}), phase 2 authentication
 * ({@link Phase2AuthType}), user name, anonymous identity, certificate type and certificate serial
 * number (once installed), proxy host and proxy port. An EAP network that needs a user name and
 * gets none asks the user for the login and password on the kickoff screen.
 */
public class WifiConfigurationHandler {
    /**
     * Two minutes. After that the item fails with the same exception as a cancelled login.
     */
    private static final long CREDENTIALS_TIMEOUT_MS = 120000;

    private final TaskExecutor executor;
    private final Queue<String> args;
    private final LogDispatcher logger;
    /**
     * Count of one: the first call to setCredentials or cancel releases the wait, and later calls
     * leave it released.
     */
    private final CountDownLatch answered = new CountDownLatch(1);
    /**
     * Written by the answering thread and read by the waiting one. setCredentials replaces the
     * values read from the item.
     */
    private volatile String user;
    private volatile String password;
    private volatile boolean cancelled;

    WifiConfigurationHandler(@NotNull final TaskExecutor executor, @NotNull final Queue<String> args,
                             @NotNull final LogDispatcher logger) {
        this.executor = executor;
        this.args = args;
        this.logger = logger;
    }

    /**
     * May block until the user has answered the login dialog.
     *
     * @throws Exception when the item is incomplete or the user cancels the login
     */
    public WifiSettings getSettings() throws Exception {
        // poll returns null on an empty queue, so a short item leaves the later fields null
        // instead of failing; only the SSID is required.
        final String ssid = args.poll();
        if (TextUtils.isEmpty(ssid)) {
            throw new IllegalArgumentException("Wi-Fi item without SSID");
        }
        // Unparseable or missing numeric fields fall back to the NONE code of their type, e.g.
        // mode "x" is read with WifiSecurityType.NONE's mode.
        final WifiSecurityType mode = WifiSecurityType.byMode(parseInt(args.poll(), WifiSecurityType.NONE.getMode()));
        password = args.poll();
        final EapMethod eapMethod = EapMethod.fromMode(parseInt(args.poll(), EapMethod.NONE.getMode()));
        final Phase2AuthType phase2 = Phase2AuthType.byCode(parseInt(args.poll(), Phase2AuthType.NONE.getCode()));
        user = args.poll();
        final String anonymousIdentity = args.poll();
        final String certificateType = args.poll();
        final String certificateSerial = args.poll();
        final String proxyHost = args.poll();
        final String proxyPort = args.poll();

        // TLS is exempt because it authenticates with a certificate. Every other EAP method
        // without a user name waits here for the login dialog.
        if (mode == WifiSecurityType.EAP && eapMethod != EapMethod.TLS && TextUtils.isEmpty(user)) {
            askForCredentials();
        }

        final WifiSettingsBuilder builder = new WifiSettingsBuilder()
                .setSsid(ssid)
                .setMode(mode)
                .setPassword(password)
                .setUsername(user)
                .setEapType(eapMethod)
                .setPhase2Type(phase2 == null ? Phase2AuthType.NONE : phase2)
                .setAnonIdentity(anonymousIdentity);
        // The builder keeps the certificate serial under the key of the certificate it names.
        if ("root".equals(certificateType)) {
            builder.setCaCertSerial(certificateSerial);
        } else if ("user".equals(certificateType)) {
            builder.setUserCertSerial(certificateSerial);
        }
        final WifiSettings settings = builder.build();
        // Proxy host and port are set on the built settings after build, outside the builder, and
        // are passed on as read, null included.
        settings.setProxyAddress(proxyHost);
        settings.setProxyPort(proxyPort);
        return settings;
    }

    public void setCredentials(final String user, final String password) {
        this.user = user;
        this.password = password;
        // Stores the answer before releasing the latch, so the waiting thread sees both values
        // once await returns.
        answered.countDown();
    }

    public void cancel() {
        cancelled = true;
        // Sets the flag before releasing the latch, so the released waiter reads it as true and
        // throws.
        answered.countDown();
    }

    private void askForCredentials() throws Exception {
        logger.debug("[WifiConfigurationHandler][askForCredentials] requesting login and password");
        executor.requestLoginAndPassword();
        // Both outcomes throw the same exception: await returning false after the timeout, or a
        // release that came from cancel. An answer given before the request is already counted, so
        // await then returns at once.
        if (!answered.await(CREDENTIALS_TIMEOUT_MS, TimeUnit.MILLISECONDS) || cancelled) {
            throw new Exception("Wi-Fi login was not given");
        }
    }

    private static int parseInt(final String value, final int defaultValue) {
        // Falls back to the default when SafeParsers yields no number for the text.
        return SafeParsers.parseInteger(value).or(defaultValue);
    }
}

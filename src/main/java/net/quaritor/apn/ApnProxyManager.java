/*
 * Resolves a proxy socket address from one of two sources: the stored settings, through
 * getConfiguredProxy, or the device's preferred APN row, which readApnProxy reads through the
 * content resolver. Each method returns an absent Optional when its source gives no usable
 * address, so a caller can try one and fall back to the other. The two methods share no state and
 * can be called in any order.
 */
package net.quaritor.apn;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.net.InetSocketAddress;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;

import org.jetbrains.annotations.NotNull;

/**
 * Manages the reading of APN proxy settings from the device and MobiControl settings.
 */
public class ApnProxyManager {
    public static final String PREFERRED_APN_URI = "content://telephony/carriers/preferapn";
    private static final String NULL_PLACEHOLDER = "NULL";
    /**
     * Used only when a host is stored but no port value is, e.g. a stored host with no port gives
     * host:8080.
     */
    private static final int DEFAULT_PROXY_PORT = 8080;
    private static final StorageKey PROXY_HOST_SETTING = StorageKey.create("Comm", "ApnProxyHost");
    private static final StorageKey PROXY_PORT_SETTING = StorageKey.create("Comm", "ApnProxyPort");

    private final SettingsStorage settings;
    private final LogDispatcher logger;
    private final Context context;

    @Inject
    public ApnProxyManager(@NotNull SettingsStorage settings, @NotNull LogDispatcher logger, @NotNull Context context) {
        this.settings = settings;
        this.logger = logger;
        this.context = context;
    }

    public Optional<InetSocketAddress> getConfiguredProxy() {
        Optional<String> proxyAddress = settings.getValue(PROXY_HOST_SETTING).getString();
        Optional<Integer> proxyPort = settings.getValue(PROXY_PORT_SETTING).getInteger();

        // A stored port on its own gives absent, because only the host decides presence. The
        // InetSocketAddress(String, int) constructor tries to resolve the host name and throws
        // IllegalArgumentException for a port outside 0 to 65535.
        return proxyAddress.isPresent()
                ? Optional.of(new InetSocketAddress(proxyAddress.get(), proxyPort.or(DEFAULT_PROXY_PORT)))
                : Optional.<InetSocketAddress>absent();
    }

    public Optional<InetSocketAddress> readApnProxy() {
        Optional<InetSocketAddress> result = Optional.absent();
        Cursor cursor = null;
        logger.debug("[ApnProxyManager] Attempting to read APN proxy from device...");

        try {
            // Any exception from the query or from the reads below goes to the outer catch, which
            // logs it and leaves the result absent.
            cursor = context.getContentResolver().query(Uri.parse(PREFERRED_APN_URI), new String[]{
                    "name", // 0 - friendly name
                    "proxy", // 1 - address
                    "port"}, // 2 - port
                    null, null, null);

            // Only the first row is read; a null cursor or a query with no rows keeps the result
            // absent.
            if (cursor != null && cursor.moveToFirst()) {
                Optional<String> name = Optional.fromNullable(cursor.getString(0));
                Optional<String> proxyAddress = Optional.fromNullable(cursor.getString(1));
                Optional<String> proxyPort = Optional.fromNullable(cursor.getString(2));

                logger.debug("[ApnProxyManager] Proxy settings read from device: Name:"
                             + name.or(NULL_PLACEHOLDER) + " Address: " + proxyAddress.or(NULL_PLACEHOLDER)
                             + ":" + proxyPort.or(NULL_PLACEHOLDER));

                // Both columns must be non-null. A non-numeric port such as "80a" makes parseInt
                // throw, and the inner catch logs the value and keeps the result absent.
                if (proxyAddress.isPresent() && proxyPort.isPresent()) {
                    try {
                        result = Optional.of(new InetSocketAddress(proxyAddress.get(), Integer.parseInt(proxyPort.get())));
                        logger.debug("[ConnectionFactory.createSecuredSocket] Proxy Parsed: " + result.get().toString());
                    } catch (NumberFormatException nfe) {
                        logger.debug("[ConnectionFactory.createSecuredSocket]Error reading port number: " + proxyPort.or(NULL_PLACEHOLDER));
                    }
                } else {
                    logger.debug("[ConnectionFactory.createSecuredSocket] No Proxy Found");
                }
            }
        } catch (Exception ex) {
            logger.errorWithCause("[ApnProxyManager] Error trying to read proxy from device:", ex);
        } finally {
            // Closing in finally releases the cursor whether the read succeeded, found nothing or
            // threw.
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
}

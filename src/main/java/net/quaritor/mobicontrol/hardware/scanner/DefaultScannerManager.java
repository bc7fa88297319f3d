/*
 * Reports and toggles a barcode scanner that is detected through Android system features.
 * onPreStartup runs on the pre-startup lifecycle message, asks the package manager for either of
 * two scanner features and caches the answer in hasScanner. isAvailable returns that flag, and
 * enable and disable send their broadcast only when it is set. start, stop and scan do nothing and
 * isBusy is always false, so a listener passed to scan never receives a result from this class.
 */
package net.quaritor.mobicontrol.hardware.scanner;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class DefaultScannerManager implements ScannerManager {
    private final Context context;
    private final LogDispatcher logger;

    /**
     * Stays false until onPreStartup has run, so enable and disable send nothing before then.
     */
    private boolean hasScanner;

    @Inject
    public DefaultScannerManager(@NotNull Context context, @NotNull LogDispatcher logger) {
        this.context = context;
        this.logger = logger;
    }

    @Override
    public boolean isAvailable() {
        return hasScanner;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
        // nothing to stop by default
    }

    @Override
    public void enable() {
        if (hasScanner) {
            context.sendBroadcast(new Intent("com.sdgsystems.android.sdgservice.ENABLE_BARCODE_SCANNER"));
        }
    }

    @Override
    public void disable() {
        if (hasScanner) {
            context.sendBroadcast(new Intent("com.sdgsystems.android.sdgservice.DISABLE_BARCODE_SCANNER"));
        }
    }

    @Override
    public void scan(ScanResultListener listener) {
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.pre_startup"))
    public void onPreStartup() {
        hasScanner = hasPidionScanner();
    }

    private boolean hasPidionScanner() {
        // The non-short-circuit | queries both features, and a device that reports only the 1D
        // feature or only the 2D feature still counts as having a scanner.
        boolean result = context.getPackageManager().hasSystemFeature("sdgsystems.hardware.1dscanner")
                |
                context.getPackageManager().hasSystemFeature("sdgsystems.hardware.2dscanner");
        logger.debugf("[DefaultScannerManager][checkPidionDeviceScanner] has pidion scanner: %s", result);

        return result;
    }

}

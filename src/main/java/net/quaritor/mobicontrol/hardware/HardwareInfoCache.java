/*
 * Keeps no cached values: scanner calls go straight to the injected ScannerManager, and the camera
 * check asks the PackageManager each time. Callers rely on the paired order, where startScanner
 * enables then starts and shutdownScanner stops then disables. Pause and resume only toggle
 * enable, without starting or stopping a read.
 */
package net.quaritor.mobicontrol.hardware;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.hardware.scanner.ScanResultListener;
import net.quaritor.mobicontrol.hardware.scanner.ScannerManager;

import org.jetbrains.annotations.NotNull;

/**
 * The scan hardware as the enrollment and kickoff screens use it: the device's barcode scanner
 * (the {@link ScannerManager} bound for the device).
 */
@Singleton
public class HardwareInfoCache {
    private final ScannerManager scannerManager;
    private final Context context;

    @Inject
    public HardwareInfoCache(@NotNull final ScannerManager scannerManager, @NotNull final Context context) {
        this.scannerManager = scannerManager;
        this.context = context;
    }

    public boolean isScannerAvailable() {
        return scannerManager.isAvailable();
    }

    public boolean isCameraAvailable() {
        // FEATURE_CAMERA_ANY is true for a front or a back camera, so a device with only a front
        // camera counts.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * The scanner is there and no read is in progress.
     */
    public boolean isReady() {
        // Returns false when there is no scanner, without asking whether it is busy.
        return scannerManager.isAvailable() && !scannerManager.isBusy();
    }

    /**
     * Switches the scanner on again after {@link #pause()}.
     */
    public void resume() {
        scannerManager.enable();
    }

    public void pause() {
        scannerManager.disable();
    }

    public void startScanner() {
        scannerManager.enable();
        scannerManager.start();
    }

    /**
     * Ends a read in progress and prepares the next.
     */
    public void resetScanner() {
        // Unlike startScanner this does not enable, so after pause the scanner stays switched off.
        scannerManager.stop();
        scannerManager.start();
    }

    public void stopScanner() {
        scannerManager.stop();
    }

    public void shutdownScanner() {
        scannerManager.stop();
        scannerManager.disable();
    }

    /**
     * Reads a barcode for the listener.
     */
    public void setScannerListener(@NotNull final ScanResultListener listener) {
        // Each call starts one read, and the listener is not kept here for later scans.
        scannerManager.scan(listener);
    }
}

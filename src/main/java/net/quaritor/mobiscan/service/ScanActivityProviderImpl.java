/*
 * Chooses the screen to launch for scanning from cached hardware info, preferring a hardware
 * scanner over the camera when both exist. isAvailable is true when either one exists.
 * getActivityClass returns null when neither does, so callers need isAvailable to be true before
 * using its result.
 */
package net.quaritor.mobiscan.service;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.hardware.HardwareInfoCache;
import net.quaritor.mobiscan.ScanActivityProvider;
import net.quaritor.mobiscan.ui.camera.CameraActivity;
import net.quaritor.mobiscan.ui.scanner.ScannerActivity;

import org.jetbrains.annotations.NotNull;

public class ScanActivityProviderImpl implements ScanActivityProvider {

    private final HardwareInfoCache hardware;

    @Inject
    public ScanActivityProviderImpl(@NotNull HardwareInfoCache hardwareInfoCache) {
        hardware = hardwareInfoCache;
    }

    @Override
    public boolean isAvailable() {
        return hardware.isScannerAvailable() || hardware.isCameraAvailable();
    }

    @Override
    public Class<?> getActivityClass() {
        Class<?> cls = null;
        if (hardware.isScannerAvailable()) {
            cls = ScannerActivity.class;
        } else if (hardware.isCameraAvailable()) {
            cls = CameraActivity.class;
        }

        return cls;
    }
}

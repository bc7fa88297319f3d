/*
 * Thin wrapper exposing HardwareInfoCache scanner controls; every method forwards directly to the
 * injected cache with no added state or checks.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import com.google.inject.Inject;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.hardware.HardwareInfoCache;
import net.quaritor.mobicontrol.hardware.scanner.ScanResultListener;

public class ScannerHelper {

    private final HardwareInfoCache scanner;

    @Inject
    public ScannerHelper(@NotNull final HardwareInfoCache scanner) {
        this.scanner = scanner;
    }

    public void startScanner(){
        scanner.startScanner();
    }

    public void stopScanner(){
        scanner.stopScanner();
    }

    public void resetScanner() {
        scanner.resetScanner();
    }

    public void shutdownScanner() {
        scanner.shutdownScanner();
    }

    public void setScannerListener(ScanResultListener callback) {
        scanner.setScannerListener(callback);
    }
}

/*
 * Starts a one-time scan in the scanner engine. The engine is given a ScannerListener taken from
 * the injected provider, so results come back through listener callbacks such as
 * ScanManagerListener.scanComplete.
 */
package net.quaritor.mobicontrol.shield.scan;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.obdator.engine.Scanner;
import com.obdator.engine.ScannerListener;

import net.quaritor.mobicontrol.logging.LogDispatcher;

/**
 * Wrapper class to marshal the one time scan functionality of web root API.
 */
public class ScanManager {
    private final Context context;
    private final Provider<ScannerListener> listenerProvider;
    private final LogDispatcher logger;

    @Inject
    public ScanManager(final Context context, final Provider<ScannerListener> listenerProvider, LogDispatcher logger) {
        this.context = context;
        this.listenerProvider = listenerProvider;
        this.logger = logger;
    }

    public void scan() {
        logger.debug("[ScanManager][scan] - begin");
        try {
            Scanner.startScan(context, listenerProvider.get());
        } catch (RuntimeException exception) {
            logger.errorWithCause("[ScanManager][scan] - Error in running scan, ", exception);
        }
        logger.debug("[ScanManager][scan] - end");
    }
}

/*
 * Implements ScannerManager over two vendor APIs and chooses between them once, at pre-startup.
 * onPreStartup loads the sounds, starts an Elrono service connection and waits briefly for
 * ElronoConnectionListener to set elrono. If the flag stays false, it builds the Honeywell path: a
 * per-thread DecodeManager that reports to scanHandler and an ImagingManager that reports to
 * engineHandler. Later, scan records the listener and then either opens an Elrono BarcodeReader,
 * whose reads arrive in barcodeRead, or starts a timed decode whose result reaches the listener
 * through HoneywellScanResultHandler. The Honeywell calls in stop, disable and scan use
 * decodeManagers, which only onPreStartup creates, so onPreStartup has to run first.
 */
package net.quaritor.mobicontrol.hardware.scanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.honeywell.decodemanager.DecodeManager;
import com.honeywell.imagingmanager.ImagingManager;
import com.elrono.aidc.AidcManager;
import com.elrono.aidc.BarcodeReadEvent;
import com.elrono.aidc.BarcodeReadListener;
import com.elrono.aidc.BarcodeReader;
import com.elrono.aidc.BarcodeReaderException;
import com.elrono.aidc.SymbologyException;
import com.elrono.aidc.SymbologyOptionsException;
import com.elrono.aidc.VirtualWedge;
import com.elrono.aidc.VirtualWedgeException;

import net.quaritor.mobicontrol.common.Raw;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.sound.SoundPlayer;

import org.jetbrains.annotations.NotNull;

/**
 * Drives one of two stacks. The Elrono reader is used when the service reports a matching
 * version; otherwise each thread gets its own Honeywell decode manager. Both handlers run on the
 * main looper.
 */
@AutoRegister
@Singleton
public class HoneywellScannerManager implements BarcodeReadListener, ScannerManager {
    /**
     * Passed to doDecode on the Honeywell path as the decode timeout, in milliseconds.
     */
    private static final int SCAN_TIMEOUT_MS = 5000;
    /**
     * The result handler configures the symbologies with these lengths.
     */
    static final int MAX_BARCODE_LENGTH = 9999999;
    static final int MIN_BARCODE_LENGTH = 4;
    /**
     * Upper bound for waitForConnection; if the Elrono listener does not set elrono within this
     * many milliseconds, onPreStartup builds the Honeywell path.
     */
    private static final int CONNECT_WAIT_MS = 150;
    /**
     * The result handler plays this sound on a good read.
     */
    static final int GOOD_READ_FEEDBACK_ID = 1;
    /**
     * Both handlers are built during field initialisation on the main looper and hold this
     * manager, so their message handling reads and writes its fields on the main thread.
     */
    private final Handler engineHandler = new HoneywellEngineHandler(this, Looper.getMainLooper());
    final Handler scanHandler = new HoneywellScanResultHandler(this, Looper.getMainLooper());

    final Context context;
    final SoundPlayer feedback;
    final LogDispatcher logger;

    /**
     * Written by ElronoConnectionListener when the service connects, and read by each method that
     * chooses between the two paths.
     */
    boolean elrono;
    /**
     * One decode manager per calling thread, created on first get. It stays null when the Elrono
     * stack is chosen.
     */
    ThreadLocal<DecodeManager> decodeManagers;
    /**
     * Created in onPreStartup, then released and set to null by the engine handler once it has
     * read the engine type.
     */
    volatile ImagingManager imagingManager;
    volatile boolean imagingEngine;
    /**
     * Holds the last listener passed to scan; both result paths read it, and no shown code clears
     * it, so later reads keep going to that listener.
     */
    volatile ScanResultListener scanListener;
    /**
     * Set at the start of startBarcodeReader and cleared by closeBarcodeReader, which acts only
     * while it is true, so a reader is closed at most once.
     */
    private boolean readerActive;
    private BarcodeReader barcodeReader;
    private String barcodeData;

    @Inject
    public HoneywellScannerManager(@NotNull Context context, @NotNull SoundPlayer feedback, @NotNull LogDispatcher logger) {
        this.context = context;
        this.feedback = feedback;
        this.logger = logger;
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.pre_startup"))
    public void onPreStartup() {
        feedback.loadSound(GOOD_READ_FEEDBACK_ID, Raw.beep);
        feedback.loadSound(2, Raw.buzz);

        // Blocks this thread for up to CONNECT_WAIT_MS so that elrono is decided before the branch
        // below.
        connectAndWait();

        if (!elrono) {
            decodeManagers = new ThreadLocal<DecodeManager>() {
                @Override
                protected DecodeManager initialValue() {
                    return createDecodeManager();
                }

                // Through initialValue, each thread's first decodeManagers.get() constructs a
                // DecodeManager bound to scanHandler; disable removes that instance, so the next
                // get builds a fresh one.
                protected DecodeManager createDecodeManager() {
                    return new DecodeManager(context, scanHandler);
                }
            };
            try {
                // A construction failure is logged rather than thrown, which leaves imagingManager
                // null.
                imagingManager = new ImagingManager(context, engineHandler);
            } catch (Throwable ex) {
                logger.errorWithCause("[HoneywellScannerManager][preStartup] - ", ex);
            }
        }
    }

    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.pre_shutdown"))
    public void onPreShutdown() {
        feedback.unloadSound(GOOD_READ_FEEDBACK_ID);
        feedback.unloadSound(2);
    }

    @Override
    public boolean isAvailable() {
        // imagingEngine is set later by the engine handler. Unless the Elrono stack was chosen,
        // this stays false until that message arrives.
        return imagingEngine | elrono;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void start() {
        // Connects the Elrono service and opens a reader whichever path was chosen at startup.
        connectElronoService();
        startBarcodeReader();
    }

    @Override
    public void stop() {
        if (elrono) {
            logger.debug("[HoneywellScannerManager][stop] Stopping BCR scanner for Elrono " + readerActive);
            closeBarcodeReader();
        } else {
            try {
                decodeManagers.get()
                        .cancelDecode();
            } catch (RemoteException ex) {
                logger.errorWithCause("[HoneywellScannerManager][stop] - ", ex);
            }
        }
    }

    @Override
    public void enable() {
    }

    @Override
    public void disable() {
        try {
            // Releases only the calling thread's DecodeManager and removes it from the
            // ThreadLocal, so a later get on this thread constructs a new one.
            decodeManagers.get().release();
            decodeManagers.remove();
        } catch (Throwable ex) {
            logger.errorWithCause("[HoneywellScannerManager][disable] - ", ex);
        }
    }

    @Override
    public void scan(ScanResultListener scanListener) {
        // The listener is stored before either path starts, so a result that arrives quickly still
        // finds it.
        this.scanListener = scanListener;

        if (elrono) {
            // On the Elrono path each scan reopens the reader, because startBarcodeReader closes
            // the previous one first.
            startBarcodeReader();
        } else {
            try {
                decodeManagers.get().doDecode(SCAN_TIMEOUT_MS);
            } catch (RemoteException ex) {
                logger.errorWithCause("[HoneywellScannerManager][scan] - ", ex);
            }
        }
    }

    private void closeBarcodeReader() {
        if (readerActive) {
            readerActive = false;
            try {
                barcodeReader.removeBarcodeReadListener(this);
            } catch (BarcodeReaderException ex) {
                logger.debug("[HoneywellScannerManager][stop] error removing barcode read listener - " + ex.toString());
            }
            barcodeReader.close();
        }
    }

    public void startBarcodeReader() {
        // A reader left open by an earlier start is closed first.
        closeBarcodeReader();
        try {
            // setEnable(false) turns the virtual wedge off before the reader is opened.
            boolean disableVirtualWedge = false;
            VirtualWedge vw = new VirtualWedge();
            vw.setEnable(disableVirtualWedge);

            readerActive = true;
            barcodeReader = new BarcodeReader();
            // Registering this manager as the listener routes each read to barcodeRead.
            barcodeReader.addBarcodeReadListener(this);

        } catch (BarcodeReaderException ex) {
            logger.errorf("[HoneywellScannerManager][doBarcodeReader] BarcodeReaderException error - " + ex.getErrorCode() + " " + ex.getErrorMessage());
        } catch (SymbologyException ex) {
            logger.errorf("[HoneywellScannerManager][doBarcodeReader] SymbologyException error - " + ex.getErrorMessage());
        } catch (SymbologyOptionsException ex) {
            logger.errorf("[HoneywellScannerManager][doBarcodeReader] SymbologyOptionsException error - " + ex.getErrorMessage());
        } catch (VirtualWedgeException ex) {
            logger.errorf("[HoneywellScannerManager][doBarcodeReader] VirtualWedgeException error - " + ex.getErrorMessage());
        }
    }

    @Override
    public void barcodeRead(BarcodeReadEvent event) {
        barcodeData = event.getBarcodeData();
        // Reads the volatile listener once, so the null check and the call use the same instance.
        ScanResultListener listener = scanListener;
        if (listener != null) {
            listener.onScanResult(barcodeData);
        }
    }

    private boolean connectAndWait() {
        connectElronoService();
        waitForConnection();

        return elrono;
    }

    private void waitForConnection() {
        long startTime = System.currentTimeMillis();
        // Polls every 1 ms until the listener sets elrono or 150 ms pass. An interrupt is logged
        // and polling continues.
        while (System.currentTimeMillis() - startTime < CONNECT_WAIT_MS && !elrono)
            try {
                Thread.sleep(1);
            } catch (InterruptedException ex) {
                logger.debug("[DefaultScannerManager][checkElronoDeviceScanner] " + ex.toString());
            }
    }

    private void connectElronoService() {
        logger.debug("[HoneywellScannerManager][connectElronoScanner] about to connect to scanner");
        AidcManager.connectService(context, new ElronoConnectionListener(this));
    }
}

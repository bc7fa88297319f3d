/*
 * Hosts the decode looper. The constructor builds the hint map, including the result point
 * callback and an optional character set. run() prepares a Looper, creates the DecodeHandler,
 * opens the latch and loops. getHandler waits on that latch, so callers on other threads see the
 * handler only once it exists. quit stops the loop directly.
 */
package net.quaritor.mobiscan.ui.camera;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import net.quaritor.mobicontrol.logging.LogDispatcher;

final class DecodeThread extends Thread {

    /**
     * Bundle key shared by DecodeHandler, which writes it, and CaptureActivityHandler, which reads
     * it.
     */
    public static final String BARCODE_BITMAP = "barcode_bitmap";
    static final ArrayList<BarcodeFormat> PRODUCT_FORMATS;

    static {
        PRODUCT_FORMATS = new ArrayList<BarcodeFormat>();
        PRODUCT_FORMATS.add(BarcodeFormat.PDF_417);
        PRODUCT_FORMATS.add(BarcodeFormat.CODE_128);
        PRODUCT_FORMATS.add(BarcodeFormat.QR_CODE);
    }

    private final CountDownLatch handlerInitLatch;
    private Handler handler;
    private final CameraActivity activity;
    private Map<DecodeHintType, Object> hints;
    private final LogDispatcher logger;

    DecodeThread(CameraActivity activity, String probableCharacterSet, ResultPointCallback callback, LogDispatcher logger) {
        this.activity = activity;
        this.logger = logger;
        handlerInitLatch = new CountDownLatch(1);
        createHints(probableCharacterSet, callback);
        Log.i("DecodeThread", "Hints: " + hints);
    }

    private void createHints(String probableCharacterSet, ResultPointCallback callback) {
        hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, PRODUCT_FORMATS);
        // A null character set is left out of the map rather than stored as a null hint.
        if (probableCharacterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, probableCharacterSet);
        }
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, callback);
    }

    Handler getHandler() {
        try {
            // If the wait is interrupted, the handler is returned as it is, which can be null
            // before run() has assigned it.
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints, logger);
        // Counted down only after the handler is assigned, so threads released from await see the
        // non-null field.
        handlerInitLatch.countDown();
        Looper.loop();
    }

    public void quit() {
        // Quits the looper directly, without going through message 4, so DecodeHandler's running
        // flag is not changed by this path.
        handler.getLooper().quit();
    }
}

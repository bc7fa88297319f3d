/*
 * Decodes preview frames on the DecodeThread's looper. Message 1 carries a frame (byte array in
 * obj, width in arg1, height in arg2). Each luminance-source variant is tried in order with
 * ZXing's MultiFormatReader. The first Result goes to the activity's handler as message 3; if
 * every variant fails, message 2 is sent, which makes CaptureActivityHandler request the next
 * frame. Message 4 sets running to false and quits the looper, and all later messages are ignored.
 */
package net.quaritor.mobiscan.ui.camera;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import net.quaritor.mobicontrol.logging.LogDispatcher;

final class DecodeHandler extends Handler {

    /**
     * The full list is used for the first variant. MIN_PRODUCT_FORMATS lacks QR_CODE and is used
     * for the remaining variants.
     */
    static final ArrayList<BarcodeFormat> PRODUCT_FORMATS;
    static final ArrayList<BarcodeFormat> MIN_PRODUCT_FORMATS;
    private static final String TAG = DecodeHandler.class.getSimpleName();

    static {
        PRODUCT_FORMATS = new ArrayList<BarcodeFormat>();
        PRODUCT_FORMATS.add(BarcodeFormat.PDF_417);
        PRODUCT_FORMATS.add(BarcodeFormat.CODE_128);
        PRODUCT_FORMATS.add(BarcodeFormat.QR_CODE);

        MIN_PRODUCT_FORMATS = new ArrayList<BarcodeFormat>();
        MIN_PRODUCT_FORMATS.add(BarcodeFormat.PDF_417);
        MIN_PRODUCT_FORMATS.add(BarcodeFormat.CODE_128);
    }

    private final MultiFormatReader multiFormatReader;
    private final CameraActivity activity;
    /**
     * Once false, handleMessage drops every message, including further frames.
     */
    private boolean running = true;
    private final LogDispatcher logger;

    DecodeHandler(CameraActivity activity, Map<DecodeHintType, Object> hints, LogDispatcher logger) {
        this.logger = logger;
        multiFormatReader = new MultiFormatReader();
        // decode replaces these hints with format-only maps on each frame, so from the first frame
        // on only POSSIBLE_FORMATS reaches the reader.
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (running) {
            switch (message.what) {
                case 1:
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                    break;
                case 4:
                    running = false;
                    // This handler runs on the decode thread, so myLooper is that thread's looper.
                    Looper.myLooper().quit();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Trace: variant 1 (no rotation, no reversal) is tried with all three formats. If that finds
     * nothing, the reader switches to the minimal hints for variants 2 to 4. So a QR code readable
     * only when rotated or reversed is not found. On success it returns at once. Otherwise the
     * full hints are restored for the next frame and a failure is reported.
     */
    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Result rawResult = null;
        logger.debugf("[DecodeHandler][decode] Got data Width: %s, Height %s", width, height);
        multiFormatReader.setHints(getFullHints());
        for (PlanarYUVLuminanceSourceParams sourceParams : PlanarYUVLuminanceSourceCreator.SOURCES_PARAMS_VARIANTS) {
            PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, new Point(width, height), sourceParams);
            rawResult = tryToDecode(new BinaryBitmap(new HybridBinarizer(source)));
            logger.debugf(" soti - decode %s", rawResult);
            if (rawResult != null) {
                processDecodingResult(start, rawResult);
                return;
            }
            multiFormatReader.setHints(getMinHints());
        }
        multiFormatReader.setHints(getFullHints());
        sendDecodeFailedMessage();
    }

    /**
     * decodeWithState uses the hints already set on the reader. Any exception, including the one
     * thrown when no barcode is present, is logged and yields null. The reset in finally clears
     * reader state before the next attempt.
     */
    private Result tryToDecode(BinaryBitmap binaryBitmap) {
        Result rawResult = null;
        try {
            rawResult = multiFormatReader.decodeWithState(binaryBitmap);
        } catch (Exception re) {
            logger.errorf("[scan]Barcode not found. Exception: " + re.getMessage());
        } finally {
            multiFormatReader.reset();
        }
        return rawResult;
    }

    private void processDecodingResult(long start, Result rawResult) {
        long end = System.currentTimeMillis();
        Log.d(TAG, "Found barcode in " + (end - start) + " ms");
        sendMessageWithDecodeResult(rawResult);
    }

    private void sendMessageWithDecodeResult(Result rawResult) {
        logger.debug("[DecodeHandler][sendMessageWithDecodeResult]");
        // The target is the activity's handler. If that handler is null, the result is logged
        // rather than sent.
        Message message = Message.obtain(this.activity.getHandler(), 3, rawResult);
        if (message != null && activity.getHandler() != null) {
            Bundle bundle = new Bundle();
            // Only a null entry is stored under the bitmap key, so no barcode image reaches the
            // receiver.
            bundle.putParcelable(DecodeThread.BARCODE_BITMAP, null);
            message.setData(bundle);
            send(message);
        } else {
            logger.debug("[DecodeHandler][sendMessageWithDecodeResult] Message is null");
        }
    }

    /**
     * A NullPointerException while sending is taken as a dead activity and only logged.
     */
    private void send(Message message) {
        try {
            message.sendToTarget();
        } catch (NullPointerException npe) {

            logger.debug("[DecodeHandler][sendMessageWithDecodeResult] cannot send message, activity is dead");
        }
    }

    private void sendDecodeFailedMessage() {
        logger.debug("[DecodeHandler][sendDecodeFailedMessage]");
        Message message = Message.obtain(this.activity.getHandler(), 2);
        if (message != null && activity.getHandler() != null) {
            send(message);
        } else {
            logger.debugf("[DecodeHandler][sendDecodeFailedMessage] Message %s, activity.getHandler", message, activity.getHandler());
        }
    }

    /**
     * Each call builds a fresh EnumMap, so the reader never shares a mutable hint map with another
     * call.
     */
    private Map<DecodeHintType, Object> getFullHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, DecodeHandler.PRODUCT_FORMATS);
        return hints;
    }

    private Map<DecodeHintType, Object> getMinHints() {
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, DecodeHandler.MIN_PRODUCT_FORMATS);
        return hints;
    }
}

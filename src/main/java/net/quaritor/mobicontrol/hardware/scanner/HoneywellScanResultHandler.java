/*
 * Handler that receives DecodeManager messages for HoneywellScannerManager, which hands this
 * handler to each DecodeManager it creates. On 4096 it plays the good-read sound and passes the
 * decoded text to the current scan listener, and 4097 is ignored. On 4098 it builds a symbology
 * set and applies it to the decode manager of the thread running this handler. A RemoteException
 * from applying the set is logged, and any other code falls through to the default Handler.
 */
package net.quaritor.mobicontrol.hardware.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.honeywell.decodemanager.SymbologyConfigs;
import com.honeywell.decodemanager.barcode.DecodeResult;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCode128;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCode39;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeAztec;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodePDF417;
import com.honeywell.decodemanager.symbologyconfig.SymbologyConfigCodeQRCode;

class HoneywellScanResultHandler
        extends Handler {

    final HoneywellScannerManager manager;

    public HoneywellScanResultHandler(HoneywellScannerManager honeywellScannerManager, Looper looper) {
        super(looper);
        manager = honeywellScannerManager;
    }

    @Override
    public void handleMessage(Message message) {

        try {
            switch (message.what) {
                case 4096:
                    // decoded barcode
                    DecodeResult decodeResult = (DecodeResult) message.obj;
                    manager.feedback.playSound(HoneywellScannerManager.GOOD_READ_FEEDBACK_ID, 1.0f);
                    // The listener is set by scan, so a read that arrives before any scan call
                    // only plays the sound.
                    if (manager.scanListener != null) {
                        manager.scanListener.onScanResult(decodeResult.barcodeData);
                    }
                    break;

                case 4097:
                    break;

                case 4098:
                    // configure the enabled symbologies
                    SymbologyConfigCodeAztec aztec = new SymbologyConfigCodeAztec();
                    // Aztec and PDF417 are only switched on; this method sets no length limits for
                    // them.
                    aztec.enableSymbology(true);

                    SymbologyConfigCodePDF417 pdf417 = new SymbologyConfigCodePDF417();
                    pdf417.enableSymbology(true);

                    SymbologyConfigCode128 code128 = new SymbologyConfigCode128();
                    code128.enableSymbology(true);
                    code128.setMaxLength(HoneywellScannerManager.MAX_BARCODE_LENGTH);
                    code128.setMinLength(HoneywellScannerManager.MIN_BARCODE_LENGTH);

                    // Code 39 also turns its check option on. Code 128, Code 39 and QR accept
                    // lengths from MIN_BARCODE_LENGTH to MAX_BARCODE_LENGTH.
                    SymbologyConfigCode39 code39 = new SymbologyConfigCode39();
                    code39.enableCheckEnable(true);
                    code39.enableSymbology(true);
                    code39.setMaxLength(HoneywellScannerManager.MAX_BARCODE_LENGTH);
                    code39.setMinLength(HoneywellScannerManager.MIN_BARCODE_LENGTH);

                    SymbologyConfigCodeQRCode qrcode = new SymbologyConfigCodeQRCode();
                    qrcode.enableSymbology(true);
                    qrcode.setMaxLength(HoneywellScannerManager.MAX_BARCODE_LENGTH);
                    qrcode.setMinLength(HoneywellScannerManager.MIN_BARCODE_LENGTH);

                    // All five configs go into one SymbologyConfigs, so a single
                    // setSymbologyConfigs call applies them together.
                    SymbologyConfigs symbologyConfigs = new SymbologyConfigs();
                    symbologyConfigs.addSymbologyConfig(aztec);
                    symbologyConfigs.addSymbologyConfig(code39);
                    symbologyConfigs.addSymbologyConfig(code128);
                    symbologyConfigs.addSymbologyConfig(qrcode);
                    symbologyConfigs.addSymbologyConfig(pdf417);

                    // decodeManagers is a ThreadLocal, so this get returns, or creates on first
                    // use, the manager that belongs to this handler's looper thread, which may
                    // differ from the one used by a scan call on another thread.
                    manager.decodeManagers.get().setSymbologyConfigs(symbologyConfigs);
                    break;

                default:
                    super.handleMessage(message);
                    break;

            }
        } catch (RemoteException ex) {
            manager.logger.errorWithCause("[HoneywellScannerManager][ScanResultHandler] - ", ex);
        }
    }
}

/*
 * Handler that receives ImagingManager messages for HoneywellScannerManager on the looper it is
 * given. Message 17 stores whether the engine type equals 1 in the manager's imagingEngine flag,
 * which isAvailable reads, and then releases the imaging manager. Every other message goes to the
 * default Handler behaviour.
 */
package net.quaritor.mobicontrol.hardware.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class HoneywellEngineHandler
        extends Handler {

    final HoneywellScannerManager manager;

    public HoneywellEngineHandler(HoneywellScannerManager honeywellScannerManager, Looper looper) {
        super(looper);
        manager = honeywellScannerManager;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 17:
                // engine type is known now; the imaging manager is no longer needed
                manager.imagingEngine = manager.imagingManager.getEngineType() == 1;
                if (manager.imagingManager != null) {
                    try {
                        manager.imagingManager.release();
                        // Nulling the field drops the manager's reference once it has been
                        // released; if release throws, the failure is logged and the field keeps
                        // the old instance.
                        manager.imagingManager = null;
                    } catch (Throwable ex) {
                        manager.logger.errorWithCause("[HoneywellScannerManager][disable] - ", ex);
                    }
                }
                break;

            default:
                super.handleMessage(message);
                break;
        }
    }

}

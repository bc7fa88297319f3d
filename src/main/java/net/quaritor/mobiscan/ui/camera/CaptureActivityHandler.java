/*
 * Runs the scan loop on the thread that builds it: it starts a DecodeThread, starts the camera
 * preview and asks CameraManager to send a preview frame to the decode thread's handler as message
 * 1. Results come back here as messages. A failure (2) asks for another frame, and a success (3)
 * passes the Result to the activity. Other codes restart the loop, return a result Intent or open
 * a URL. The state field lets restartPreviewAndDecode request a frame only after a success.
 * quitSynchronously stops the preview and the decode looper and drops messages still queued.
 */
package net.quaritor.mobiscan.ui.camera;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.zxing.Result;

import net.quaritor.mobicontrol.logging.LogDispatcher;

public final class CaptureActivityHandler extends Handler {

    private static final String TAG = CaptureActivityHandler.class.getSimpleName();

    private final DecodeThread decodeThread;
    /**
     * SUCCESS means a new frame may be requested, PREVIEW means a request is outstanding, and DONE
     * is set by quitSynchronously.
     */
    private CaptureState state;
    private final CameraManager cameraManager;
    /**
     * Not final because quitSynchronously sets it to null; the restart case checks for that.
     */
    private CameraActivity activity;
    private final LogDispatcher logger;

    CaptureActivityHandler(CameraActivity activity, String probableCharacterSet,
                           CameraManager cameraManager, LogDispatcher logger) {
        this.activity = activity;
        this.logger = logger;
        // The result point callback lets the decoder report found points to the viewfinder view.
        decodeThread = new DecodeThread(activity, probableCharacterSet, new ViewfinderResultPointCallback(activity.getViewfinderView()), logger);
        // The thread must be started here, because getHandler blocks until run() has created the
        // decode handler.
        decodeThread.start();
        state = CaptureState.SUCCESS;

        // Start ourselves capturing previews and decoding.
        this.cameraManager = cameraManager;
        // The preview is started first; restartPreviewAndDecode then sees the initial SUCCESS
        // state and requests the first frame.
        cameraManager.startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // DecodeHandler sends this when no source variant decoded the frame. It requests the
            // next frame directly, with no state check and no viewfinder redraw, which keeps the
            // scan looping.
            case 2:
                state = CaptureState.PREVIEW;
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
                break;
            case 3:
                Log.d(TAG, "Got decode succeeded message");
                state = CaptureState.SUCCESS;
                Bundle bundle = message.getData();
                Bitmap barcode = null;
                if (bundle != null) {
                    // DecodeHandler stores null under this key, so on that path this is null and
                    // barcode stays null.
                    byte[] compressedBitmap = bundle.getByteArray(DecodeThread.BARCODE_BITMAP);
                    if (compressedBitmap != null) {
                        barcode = BitmapFactory.decodeByteArray(compressedBitmap, 0, compressedBitmap.length, null);
                        // Mutable copy:
                        barcode = barcode.copy(Bitmap.Config.ARGB_8888, true);
                    }
                }
                // message.obj carries the ZXing Result; barcode may be null.
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case 5:
                Log.d(TAG, "Got restart preview message");
                // After quitSynchronously has cleared activity, late restart requests are ignored.
                if (activity != null) {
                    Log.d(TAG, "Processing Got restart preview message");
                    restartPreviewAndDecode();
                }
                break;
            case 6:
                Log.d(TAG, "Got return scan result message");
                // message.obj must be the Intent returned to the caller.
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            case 7:
                Log.d(TAG, "Got product query message");
                String url = (String) message.obj;
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                intent.setData(Uri.parse(url));
                // Looks up the activity that would handle the VIEW intent by default, to learn its
                // package.
                ResolveInfo resolveInfo = activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
                String browserPackageName = null;
                if (resolveInfo != null && resolveInfo.activityInfo != null) {
                    browserPackageName = resolveInfo.activityInfo.packageName;
                    Log.d(TAG, "Using browser in package " + browserPackageName);
                }

                // Only when the default handler is one of these two browsers is the intent pinned
                // to that package, started in a new task and tagged with the application id extra.
                if ("com.android.browser".equals(browserPackageName) || "com.android.chrome".equals(browserPackageName)) {
                    intent.setPackage(browserPackageName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("com.android.browser.application_id", browserPackageName);
                }

                // If nothing can handle the URI, the failure is only logged.
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException ignored) {
                    Log.w(TAG, "Can't find anything to handle VIEW of URI " + url);
                }
                break;
            default:
                break;
        }
    }

    /**
     * DONE stops restartPreviewAndDecode from requesting frames, and pending restarts are removed
     * before the activity reference is dropped. The decode looper gets quit message 4 and is also
     * quit directly; getHandler blocks until that handler exists. Queued success and failure
     * messages are removed last, so none reaches the activity afterwards.
     */
    public void quitSynchronously() {
        state = CaptureState.DONE;
        cameraManager.stopPreview();
        removeMessages(5);
        try {
            activity = null;
            Message quit = Message.obtain(decodeThread.getHandler(), 4);
            quit.sendToTarget();
            decodeThread.quit();
        } catch (NullPointerException nulp) {
        }
        removeMessages(3);
        removeMessages(2);
    }

    /**
     * Only moves from SUCCESS. Two calls in a row: the first sets PREVIEW and requests one frame,
     * the second does nothing.
     */
    private void restartPreviewAndDecode() {
        if (state == CaptureState.SUCCESS) {
            state = CaptureState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), 1);
            activity.drawViewfinder();
        }
    }
}

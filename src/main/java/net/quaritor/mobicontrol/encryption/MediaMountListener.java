/*
 * Reacts to media broadcasts by re-evaluating storage encryption. On a mount or scan-finished
 * intent, it refreshes the policy notification, clears the pending action of the storage matching
 * the intent's path, and reapplies the controller. On an unmount of an external path, it drops the
 * encryption notifications if external encryption is supported. Paths are matched by exact string
 * comparison with the intent's data string.
 */
package net.quaritor.mobicontrol.encryption;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import java.util.HashSet;
import java.util.Set;

import net.quaritor.mobicontrol.BroadcastReceiver.BaseBroadcastListener;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

import org.jetbrains.annotations.NotNull;

/**
 * Listener for external SD card mounted intent
 */
@Subscribe({
        @ActionFilter(
                "net.quaritor.mobicontrol.BroadcastReceiver.MEDIA_MOUNTED"
        ),
        @ActionFilter(
                "net.quaritor.mobicontrol.BroadcastReceiver.MEDIA_UNMOUNTED"
        ),
        @ActionFilter(
                "net.quaritor.mobicontrol.BroadcastReceiver.MEDIA_SCAN_COMPLETED"
        )
})
public class MediaMountListener extends BaseBroadcastListener {
    // The one path treated as internal storage. A path that is neither this nor one of the
    // external paths still triggers prepareStorage and apply, but no per-storage processing.
    private static final String sdcardPath = "file:///mnt/sdcard";
    private static final Set<String> externalSdPaths;

    static {
        // Known external SD card locations. A path counts as external only if it equals one of
        // these exactly, so a trailing slash or another mount point does not match.
        externalSdPaths = new HashSet<String>();
        externalSdPaths.add("file:///mnt/sdcard/external_sd");
        externalSdPaths.add("file:///mnt/extSdCard");
        externalSdPaths.add("file:///mnt/external_sd");
        externalSdPaths.add("file:///storage/extSdCard");
    }

    private final LogDispatcher logger;
    private final EncryptionController storageEncryption;

    @Inject
    public MediaMountListener(@NotNull LogDispatcher logger,
                              @NotNull EncryptionController storageEncryption,
                              @NotNull Context context) {
        super(context);
        this.logger = logger;
        this.storageEncryption = storageEncryption;
    }

    @Override
    protected void onProcess(Context context, Intent intent) {

        String mediaPath = intent.getDataString();
        logger.warningf("[StorageEncryptionListener] Intent Data: %s, mediaPath: %s", intent, mediaPath);
        if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction()) || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())) {
            storageEncryption.prepareStorage();
            if (sdcardPath.equals(mediaPath)) {
                storageEncryption.processInternalStorage();
            } else if (externalSdPaths.contains(mediaPath)) {
                storageEncryption.processExternalStorage(mediaPath);
            }

            try {
                // Apply runs after the pending action is cleared, so both actions are recomputed
                // from the state the mounted storage now shows. Failures are logged, not rethrown.
                storageEncryption.apply();
            } catch (FeatureException e) {
                logger.errorWithCause("[StorageEncryptionListener] Error processing storage encryption feature, err=%s", e);
            }
        }
        else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(intent.getAction())){
            if (externalSdPaths.contains(mediaPath)){
                if(storageEncryption.isExternalSupported()){
                    storageEncryption.getPostProcessor().removeEncryptionNotifications();
                    logger.warning("[StorageEncryptionListener] External storage unmounted, clearing pending notification ..");
                }
            }
        }
    }
}

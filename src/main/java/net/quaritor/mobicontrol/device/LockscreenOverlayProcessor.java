/*
 * Applies the stored lock screen overlay settings to the device's LockscreenOverlay, or resets it.
 * apply and wipe each hand their work to TaskExecutor wrapped in a PipelineTask, and rollback
 * performs a wipe. Applying reads every value from LockscreenOverlayPreferences and configures
 * three parts in turn: emergency phone, wallpaper and enterprise overlay. An empty key value
 * resets that part instead of setting it.
 */
package net.quaritor.mobicontrol.device;

import android.app.enterprise.lso.LockscreenOverlay;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.featurereport.ReportingAdapter;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.pipeline.PipelineTask;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.reinforcement.FeatureException;

public class LockscreenOverlayProcessor extends ReportingAdapter {

    private final LockscreenOverlayPreferences overlaySettings;
    private final LockscreenOverlay lockscreenOverlay;
    private final TaskExecutor taskRunner;
    private final LogDispatcher logger;

    @Inject
    public LockscreenOverlayProcessor(LockscreenOverlayPreferences overlaySettings,
                                      LockscreenOverlay lockscreenOverlay,
                                      TaskExecutor taskRunner,
                                      LogDispatcher logger) {

        this.overlaySettings = overlaySettings;
        this.lockscreenOverlay = lockscreenOverlay;
        this.taskRunner = taskRunner;
        this.logger = logger;
    }


    @Override
    public void apply() throws FeatureException {
        taskRunner.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                applyConfiguration();
            }
        });
    }

    @Override
    public void wipe() throws FeatureException {
        taskRunner.execute(new PipelineTask<Object, FeatureException>() {
            @Override
            protected void executeInternal() throws FeatureException {
                resetConfiguration();
            }
        });
    }

    @Override
    public void rollback() throws FeatureException {
        // Rolling back clears the whole overlay, the same as wipe.
        wipe();
    }

    /**
     * When the admin may not customize the lock screen, only an error is logged and nothing
     * changes; otherwise the three parts are set in a fixed order.
     */
    final void applyConfiguration() {
        if(!lockscreenOverlay.canConfigure()) {
            logger.errorf("[LockscreenOverlayProcessor] Administrator is not allowed to customize lock screen");
        }
        else {
            configureEmergencyPhone(overlaySettings.getEmergencyTitle(),
                    overlaySettings.getEmergencyIconPath(),
                    overlaySettings.getEmergencyIconTop(),
                    overlaySettings.getEmergencyIconBottom(),
                    overlaySettings.getEmergencyPhone(),
                    overlaySettings.getEmergencyIconGravity());

            configureWallpaper(overlaySettings.getWallpaperPath());

            configureOverlay(overlaySettings.getEnterpriseName(),
                    overlaySettings.getEnterpriseLogo(),
                    overlaySettings.getEnterpriseAddress(),
                    overlaySettings.getEnterprisePhone());
        }
    }

    /**
     * resetAll clears every part at once, unlike the per-part resets used while applying.
     */
    final void resetConfiguration() {
        lockscreenOverlay.resetAll();
    }

    private void configureOverlay(String enterpriseName, String enterpriseLogo, String enterpriseAddress, String enterprisePhone) {
        // The overlay is reset only when both name and logo are empty; e.g. an empty name with a
        // logo still configures it, and an address or phone alone never keeps it.
        if (TextUtils.isEmpty(enterpriseName) && TextUtils.isEmpty(enterpriseLogo)) {
            lockscreenOverlay.resetOverlay();
        }
        else {
            lockscreenOverlay.configure(enterpriseName, enterpriseLogo, enterpriseAddress, enterprisePhone);
        }
    }

    private void configureWallpaper(String path) {
        if (TextUtils.isEmpty(path)) {
            lockscreenOverlay.resetWallpaper();
        }
        else {
            lockscreenOverlay.setWallpaper(overlaySettings.getWallpaperPath());
        }
    }

    private void configureEmergencyPhone(String title, String iconPath, int iconTop, int iconBottom, String phone,
                                             int iconGravity) {
        // An empty or null phone removes the emergency entry whatever title or icon are stored.
        if (TextUtils.isEmpty(phone)) {
            lockscreenOverlay.removeEmergencyPhone();
        }
        else {
            // The phone number goes into the constructor and is also assigned to phoneNumber;
            // position and gravity are 0 when unset.
            LockscreenOverlay.LSOEmergencyPhoneInfo info = new LockscreenOverlay.LSOEmergencyPhoneInfo(phone);
            info.text = title;
            info.icon = iconPath;
            info.topPosition = iconTop;
            info.bottomPosition = iconBottom;
            info.phoneNumber = phone;
            info.gravity = iconGravity;

            // The returned code is only written to the debug log.
            final int resultCode = lockscreenOverlay.setEmergencyPhoneInfo(info);
            logger.debugf("[LockscreenOverlayProcessor] set emergency phone info with result: %s", resultCode);
        }

    }
}

/*
 * Restricts the camera through DevicePolicyManager.setCameraDisabled for the injected admin
 * component rather than by holding cameras open. initialize must run before applyCameraState,
 * because that is where the manager is fetched; FeatureManager calls initialize on each policy in
 * its constructor. setCameraState logs the request and hands off to the inherited doLockCamera,
 * while applyCameraState sets the platform flag and then checks the outcome by probing camera 0.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.Admin;
import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.featurecontrol.policies.BasePolicy;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.util.Preconditions;

import org.jetbrains.annotations.NotNull;

@ApiSpec(name = Manifest.permission.CAMERA, targetClass = Camera.class)
public class Enterprise40CameraPolicy extends BasePolicy {

    /**
     * Null until initialize runs, so applyCameraState fails its null check if called before it.
     */
    private DevicePolicyManager devicePolicyManager;

    @NotNull
    private final ComponentName adminComponent;
    private final Context context;

    @Inject
    public Enterprise40CameraPolicy(@NotNull final Context context, @Admin @NotNull ComponentName adminComponent,
                                    @NotNull final AdminContext adminContext, @NotNull final LogDispatcher logger,
                                    @NotNull final Handler handler) {
        super(logger, adminContext, handler);
        this.adminComponent = adminComponent;
        this.context = context;
    }

    @Override
    public void initialize() {
        super.initialize();
        this.devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        Preconditions.checkNotNull(devicePolicyManager, "devicePolicyManager can't be null.");
    }

    @Override
    public boolean setCameraState(final boolean enable) throws FeatureException {
        getLogger().debugf("[%s] [setCameraState] - enabled=%s", getClass(), enable);
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_40, "DisableCamera", enable));
        return doLockCamera(enable);
    }

    @Override
    public boolean isCameraEnabled() {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        boolean hasServiceHandle = false;
        try {
            // Probes camera 0 only: the camera counts as enabled when that camera reports
            // back-facing, and any RuntimeException reads as not enabled.
            Camera.getCameraInfo(0, info);
            hasServiceHandle = (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (final RuntimeException e) {
            getLogger().errorf("[%s] [isCameraEnabled] - err, e=%s", getClass(), e.getMessage());
        }

        return hasServiceHandle;
    }

    @Override
    public void release() throws FeatureException {
        // Release lifts the restriction by enabling the camera again.
        setCameraState(true);
    }

    @Override
    protected boolean applyCameraState(final boolean enable) {
        boolean status = true;
        Preconditions.checkNotNull(devicePolicyManager, "devicePolicyManager can't be null.");
        // enable is inverted because the platform call takes a disabled flag.
        devicePolicyManager.setCameraDisabled(adminComponent, !enable);
        // Status becomes false when the probe disagrees with the request: enabling needs
        // isCameraEnabled true, and disabling needs it false.
        if (enable) {
            if (!enable || !isCameraEnabled()) {
                status = false;
            }
        } else if (enable || isCameraEnabled()) {
            status = false;
        }

        return status;
    }

    @Override
    protected boolean isCameraStateInSync(final boolean enable) {
        // True exactly when enable differs from isPolicyEnabled, for example enable=false while
        // the policy is enabled.
        return ((!enable) && (isPolicyEnabled())) || ((enable) && (!isPolicyEnabled()));
    }
}

/*
 * Restricts camera access by opening and locking the rear camera, plus the front one when more
 * than one camera exists, and restores access by unlocking and releasing them. setCameraState
 * checks the cached camera count and logs the request. updateCameraState then calls the inherited
 * doLockCamera and, through verifyCameraUpdate, waits on the shared lock for up to two seconds
 * before checking which Camera fields are held. applyCameraState holds that same lock, inverts its
 * flag for lockCameras and calls notifyAll, which wakes any thread waiting in verifyCameraUpdate.
 * The held rearCamera and frontCamera objects are the state that both the lock path and the verify
 * path read.
 */
package net.quaritor.mobicontrol.featurecontrol;

import android.Manifest;
import android.hardware.Camera;
import android.os.Handler;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.featurecontrol.policies.BasePolicy;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * <p>
 * Camera controls for restricting camera access.
 * </p>
 * Access is restricted by opening and locking the device cameras; it is restored by unlocking and releasing them.
 * <p/>
 * The number of cameras for the device is determined from {@link Camera#getNumberOfCameras()}.
 */
@ApiSpec(name = Manifest.permission.CAMERA, targetClass = Camera.class)
public class Enterprise23CameraPolicy extends BasePolicy {
    private static final String TAG = "Enterprise23CameraPolicy";
    /**
     * Set while the camera is restricted and null once released; verifyCameraUpdate judges success
     * from these two fields.
     */
    private Camera rearCamera;
    private Camera frontCamera;
    /**
     * Cached count, where 0 means unresolved or no cameras; resolveSupportedCameraCount queries
     * again only while it is 0.
     */
    private int cameraCount;

    @Inject
    public Enterprise23CameraPolicy(final LogDispatcher logger, final AdminContext context, Handler handler) {
        super(logger, context, handler);
        // A failure here is only logged; because the count stays 0, later calls retry the query.
        resolveSupportedCameraCount();
    }

    @Override
    public boolean setCameraState(final boolean enable) throws FeatureException {
        boolean status = false;
        // On a query exception resolve returns true with the count still 0, so the else branch
        // logs and then skips the update.
        if (!resolveSupportedCameraCount()) {
            getLogger().errorf("[%s] [setCameraState] - error resolving camera count", TAG);
        } else {
            getLogger().debugf("[%s] [setCameraState] - numCameras=%s, enabled=%s", TAG, cameraCount, enable);
            LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_23, "DisableCamera", enable));
            if (cameraCount > 0) {
                status = updateCameraState(enable);
            }
        }

        return status;
    }

    /**
     * Is Camera currently accessible.
     *
     * @param cameraId cameraId.
     * @return true if accessible, false otherwise.
     */
    @ApiMarker
    protected boolean isCameraAccessible(int cameraId) {
        final Camera.CameraInfo info = new Camera.CameraInfo();
        // Ids outside 0..cameraCount-1 skip the query and fall through to false.
        if ((cameraId >= 0) && (cameraId < cameraCount)) {
            try {
                Camera.getCameraInfo(cameraId, info);
                // Counts as accessible only when the reported facing value equals the id passed
                // in, and the callers pass CAMERA_FACING_FRONT or CAMERA_FACING_BACK as that id.
                return info.facing == cameraId;
            } catch (final RuntimeException e) {
                getLogger().errorf("[%s] [isCameraAccessible] - err, e=%s", TAG, e.getMessage());
            }
        }

        getLogger().debugf("[%s] [isCameraAccessible] - Camera{cameraIdx=%s} not accessible", TAG, cameraId);

        return false;
    }


    @Override
    protected boolean isCameraEnabled() {
        boolean cameraAccessible = false;
        if (!resolveSupportedCameraCount()) {
            getLogger().errorf("[%s] [isCameraEnabled] - error resolving camera count", TAG);
        } else if (cameraCount > 0) {
            // With exactly two cameras both facings must be accessible; any other positive count
            // checks only the back facing.
            if (cameraCount == 2) {
                cameraAccessible = isCameraAccessible(Camera.CameraInfo.CAMERA_FACING_FRONT) &&
                        isCameraAccessible(Camera.CameraInfo.CAMERA_FACING_BACK);
            } else {
                cameraAccessible = isCameraAccessible(Camera.CameraInfo.CAMERA_FACING_BACK);
            }
        }

        return cameraAccessible;
    }

    /**
     * Ends up remembering this for the lifetime of the object.
     *
     * @return true, if supported cameras on device or the count could not be resolved, false otherwise.
     */
    private boolean resolveSupportedCameraCount() {
        // Only a zero count triggers a query, so a positive count is kept for the object's life,
        // while a device reporting zero re-queries on every call.
        if (cameraCount == 0) {
            try {
                cameraCount = Camera.getNumberOfCameras();
            } catch (final RuntimeException e) {
                getLogger().errorf("[%s] [resolveSupportedCameraCount] - err, e=%s", TAG, e.getMessage());
                // Returning true leaves cameraCount at 0, so callers that also test cameraCount >
                // 0 do nothing further.
                return true;
            }
        }

        getLogger().debugf("[%s] [resolveSupportedCameraCount] - numCameras=%s", TAG, cameraCount);

        return cameraCount > 0;
    }

    @Override
    public void release() {
        // Rear first, then front; each helper does nothing when its field is already null.
        safeReleaseRearCamera();
        safeReleaseFrontCamera();
    }

    private void safeReleaseFrontCamera() {
        if (frontCamera != null) {
            // Unlock comes before release; if either throws, the finally block still releases and
            // clears the field, so a failed unlock does not leave the camera held.
            try {
                frontCamera.unlock();
                frontCamera.release();
                frontCamera = null;
            } catch (final RuntimeException e) {
                getLogger().errorf("[%s] [safeReleaseRearCamera] - Failed unlocking front camera, err, e=%s", TAG, e);
            } finally {
                if (frontCamera != null) {
                    frontCamera.release();
                    frontCamera = null;
                }
            }

            getLogger().infof("[%s] [safeReleaseRearCamera] - unlocked done", TAG);
        }
    }

    private void safeReleaseRearCamera() {
        if (rearCamera != null) {
            // Same unlock, release and finally cleanup as the front-camera helper, applied to
            // rearCamera.
            try {
                rearCamera.unlock();
                rearCamera.release();
                rearCamera = null;
            } catch (final RuntimeException e) {
                getLogger().errorf("[%s] [safeReleaseRearCamera] - Failed unlocking rear camera, err, e=%s", TAG, e);
            } finally {
                if (rearCamera != null) {
                    rearCamera.release();
                    rearCamera = null;
                }
            }

            getLogger().infof("[%s] [safeReleaseRearCamera] - unlocked done", TAG);
        }
    }

    private boolean updateCameraState(final boolean enable) throws FeatureException {
        boolean status = false;

        // Proceeds unless all of these hold: exactly two cameras, a disable request, no camera
        // already held, and the two facings not both accessible. Example: two cameras,
        // enable=false, both fields null, back facing not accessible, so it logs camera in use and
        // returns false.
        if ((cameraCount != 2) || (enable) || (frontCamera != null) || (rearCamera != null)
                || (isCameraAccessible(Camera.CameraInfo.CAMERA_FACING_BACK) &&
                isCameraAccessible(Camera.CameraInfo.CAMERA_FACING_FRONT))) {
            final boolean applyCameraState = doLockCamera(enable);
            getLogger().debugf("[%s] [updateCameraState] - doLockCamera returns: %s", TAG, applyCameraState);
            // The non-short-circuit & makes verifyCameraUpdate run, and wait, even when
            // doLockCamera returns false.
            status = applyCameraState & verifyCameraUpdate(enable);
            if ((enable) && (status)) {
                //release any held cameras from previous api calls
                getLogger().infof("[%s] [updateCameraState] - Releasing camera now ..", TAG);
                // After a confirmed enable, release drops any cameras still held from earlier
                // calls.
                release();
            }

            getLogger().infof("[%s] [updateCameraState] - status=%s", TAG, status);
        } else {
            getLogger().errorf("[%s] [updateCameraState] - enable=%s failed (camera in use)", TAG, enable);
        }

        return status;
    }

    /**
     * Method verifies camera availability in allotted amount of time.
     *
     * @param enable true/false
     * @return true, if verified, false otherwise.
     */
    private boolean verifyCameraUpdate(final boolean enable) {
        boolean status = false;
        //wait for logic to take effect
        synchronized (lock) {
            try {
                // Waits up to 2000 ms for notifyAll from applyCameraState; a timeout still falls
                // through to the field checks below.
                lock.wait(2000L);
                // With two cameras, enable succeeds when neither is held and disable when at least
                // one is held; with any other count only rearCamera is checked.
                if (cameraCount == 2) {
                    //only apply on front and back facing camera
                    if (enable) {
                        status = ((rearCamera == null) && (frontCamera == null));
                    } else {
                        status = ((rearCamera != null) || (frontCamera != null));
                    }
                } else {
                    if (enable) {
                        status = (rearCamera == null);
                    } else {
                        status = (rearCamera != null);
                    }
                }
            } catch (final InterruptedException e1) {
                // An interrupt or a monitor error is logged and leaves status false.
                getLogger().debugf("[%s] [verifyCameraUpdate] - err, e=%s", TAG, e1.getMessage());
            } catch (final IllegalMonitorStateException e2) {
                getLogger().errorf("[%s] [verifyCameraUpdate] - err, e=%s", TAG, e2.getMessage());
            }
        }

        return status;
    }

    @Override
    protected boolean applyCameraState(final boolean enable) {
        synchronized (lock) {
            // enable true maps to lockCameras(false), which releases the cameras, while enable
            // false opens and locks them; the method returns true once lockCameras completes.
            if (enable) {
                lockCameras(false);
            } else {
                lockCameras(true);
            }

            // Wakes any thread waiting on lock in verifyCameraUpdate so it checks the camera
            // fields without waiting the full two seconds.
            lock.notifyAll();
        }

        return true;
    }

    /**
     * Here enable true means open and lock; the front camera is touched only when more than one
     * camera exists.
     */
    private void lockCameras(final boolean enable) {
        lockRearCamera(enable);

        if (cameraCount > 1) {
            lockFrontCamera(enable);
        }
    }

    private boolean lockRearCamera(final boolean enable) {
        boolean status = true;
        if (enable) {
            // Reuses a camera that is already held, so repeated lock calls open it only once;
            // Camera.open throws a RuntimeException when it cannot connect to the camera.
            if (rearCamera == null) {
                rearCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            }

            Preconditions.checkNotNull(rearCamera, "Rear Camera instance cannot be null!");
            rearCamera.lock();
            getLogger().infof("[%s] [lockRearCamera] - locked done", TAG);
        } else {
            getLogger().debugf("[%s][lockRearCamera] - Unlocking camera, camera=%s", TAG, rearCamera);
            safeReleaseRearCamera();
        }

        return status;
    }

    /**
     * Mirrors lockRearCamera for the front-facing camera and frontCamera.
     */
    private boolean lockFrontCamera(final boolean enable) {
        boolean status = true;
        if (enable) {
            if (frontCamera == null) {
                frontCamera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            }

            Preconditions.checkNotNull(frontCamera, "Front Camera instance cannot be null!");
            frontCamera.lock();
            getLogger().infof("[%s] [lockFrontCamera] - locked done", TAG);
        } else {
            getLogger().debugf("[%s][lockFrontCamera] - Unlocking camera, camera=%s", TAG, frontCamera);
            safeReleaseFrontCamera();
        }

        return status;
    }
}

package net.quaritor.mobicontrol.featurecontrol.policies;

import android.os.Handler;
import android.os.Looper;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the camera policies: the camera is switched on the handler's thread, and only while the
 * agent is an active device administrator.
 */
public abstract class BasePolicy implements FeaturePolicy {
    /**
     * Guards camera state changes between the caller and the handler's thread.
     */
    protected final Object lock = new Object();

    private final LogDispatcher logger;
    private final AdminContext adminContext;
    private final Handler handler;
    /**
     * True while the policy blocks the camera.
     */
    private volatile boolean policyEnabled;

    protected BasePolicy(@NotNull final LogDispatcher logger,
                         @NotNull final AdminContext adminContext,
                         @NotNull final Handler handler) {
        this.logger = logger;
        this.adminContext = adminContext;
        this.handler = handler;
    }

    protected LogDispatcher getLogger() {
        return logger;
    }

    @Override
    public PolicyParam getPolicyParam() {
        return PolicyParam.POLICY_PARAM_CAMERA;
    }

    @Override
    public void initialize() {
        policyEnabled = false;
    }

    /**
     * Asks for the camera state unless the camera already is in it. A camera that does not report
     * the asked state afterwards is logged; the policy holds the asked state all the same.
     *
     * @param enabled true allows the camera, false blocks it
     */
    @Override
    public void setFeatureEnabled(final boolean enabled) throws FeatureException {
        if (!isCameraStateInSync(enabled)) {
            if (!setCameraState(enabled)) {
                logger.warningf("[%s][setFeatureEnabled] the camera does not report enabled=%s", getClass().getSimpleName(), enabled);
            }
        }
        policyEnabled = !enabled;
    }

    @Override
    public boolean isFeatureEnabled() {
        return !policyEnabled;
    }

    /**
     * @return true while the policy blocks the camera
     */
    protected boolean isPolicyEnabled() {
        return policyEnabled;
    }

    /**
     * @return true when the camera already is in the asked state
     */
    protected boolean isCameraStateInSync(final boolean enable) {
        return isCameraEnabled() == enable;
    }

    /**
     * Runs {@link #applyCameraState(boolean)} on the handler's thread: at once when called there,
     * otherwise posted to it.
     *
     * @return the result of the change when made at once, true when posted
     * @throws FeatureException if the agent is no active device administrator
     */
    protected boolean doLockCamera(final boolean enable) throws FeatureException {
        if (!adminContext.isAdminActive()) {
            throw new FeatureException("The camera cannot be changed while the device admin is not active");
        }
        if (Looper.myLooper() == handler.getLooper()) {
            return applyCameraState(enable);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyCameraState(enable);
            }
        });
        return true;
    }

    /**
     * @param enable true allows the camera, false blocks it
     * @return true when the camera is in the asked state, or the change was handed on
     */
    public abstract boolean setCameraState(boolean enable) throws FeatureException;

    protected abstract boolean isCameraEnabled();

    /**
     * Changes the camera state; runs on the handler's thread.
     */
    protected abstract boolean applyCameraState(boolean enable);

    /**
     * Gives back what the policy holds of the camera.
     */
    public abstract void release() throws FeatureException;
}

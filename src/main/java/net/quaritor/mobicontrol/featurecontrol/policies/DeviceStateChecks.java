/*
 * Holds one policy's pair of requested and actual state, plus the lock that policies synchronize
 * on. Both flags start true, so a new policy reports its function as allowed and applied. They are
 * volatile, so reads outside the lock see the latest write.
 */
package net.quaritor.mobicontrol.featurecontrol.policies;

import org.jetbrains.annotations.NotNull;

/**
 * State of one policy: the state the server requested for the function ({@code true} usable) and
 * the state last applied to the device. Changes are made while holding {@link #getLock()}.
 */
public class DeviceStateChecks {
    private final PolicyParam param;
    private final Object lock = new Object();
    private volatile boolean requestedState = true;
    private volatile boolean actualState = true;

    public DeviceStateChecks(@NotNull final PolicyParam param) {
        this.param = param;
    }

    public PolicyParam getParam() {
        return param;
    }

    /**
     * Callers synchronize on this object themselves; the setters take no lock.
     */
    public Object getLock() {
        return lock;
    }

    public boolean isRequestedState() {
        return requestedState;
    }

    public void setRequestedState(final boolean requestedState) {
        this.requestedState = requestedState;
    }

    public boolean isActualState() {
        return actualState;
    }

    public void setActualState(final boolean actualState) {
        this.actualState = actualState;
    }

    @Override
    public String toString() {
        return "DeviceStateChecks{param=" + param + ", requested=" + requestedState + ", actual=" + actualState + '}';
    }
}

package net.quaritor.mobicontrol.featurecontrol;

/**
 * A rollbackable feature that is only rolled back when a wipe is needed.
 */
public abstract class WipeRollbackFeature implements RollbackableFeature {

    @Override
    public void rollback() throws FeatureException {
        // Otherwise rollback does nothing. If the check throws, the exception propagates and
        // rollbackInternal is not called.
        if (isWipeNeeded()) {
            rollbackInternal();
        }
    }

    /**
     * @return true if the wipe is needed to perform rollback
     * @throws FeatureException thrown if {@code isWipeNeeded} cannot be performed
     */
    protected abstract boolean isWipeNeeded() throws FeatureException;

    protected abstract void rollbackInternal() throws FeatureException;
}

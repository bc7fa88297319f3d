package net.quaritor.mobicontrol.pendingaction;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.util.EnumUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Enumeration for supported pending action types.
 */
public enum PendingActionType {
    /**
     * Arguments: priority, blocking, display mode, restrictive, buzz on refresh. Lower priority
     * sorts first, and equal values such as 7 or 25 tie.
     */
    DS_AUTH(0, true, ImmediateDisplay.DISPLAY_ITEM, true, true),
    TC_TYPE(3, true, ImmediateDisplay.DISPLAY_ITEM, true, true),
    DEVICE_ADMIN(5, true, ImmediateDisplay.DISPLAY_ITEM, true, true),
    ELM_ACTIVATE_LICENSE(7, true, ImmediateDisplay.DISPLAY_PANEL, true, true),
    ELM_INVALID_LICENSE(7, true, ImmediateDisplay.DISPLAY_PANEL, false, false),
    KLMS_ACTIVATE_LICENSE(7, true, ImmediateDisplay.DISPLAY_PANEL, true, true),
    PASSWORD_POLICY(11, true, ImmediateDisplay.DISPLAY_PANEL, true, true),
    PASSWORD_EXPIRED(12, false, ImmediateDisplay.DISPLAY_PANEL, true, true),
    PASSWORD_EXPIRING(13, false, ImmediateDisplay.NOT_IMMEDIATE, false, true),
    ENCRYPTION(15, true, ImmediateDisplay.DISPLAY_PANEL, true, true),
    GENERIC_LOCKDOWN(20, true, ImmediateDisplay.DISPLAY_ITEM, true, true),
    CREDENTIAL_STORAGE_UNLOCK(22, true, ImmediateDisplay.DISPLAY_ITEM, false, true),
    EMAIL(25, false, ImmediateDisplay.NOT_IMMEDIATE, false, true),
    EAS(25, false, ImmediateDisplay.NOT_IMMEDIATE, false, true),
    INSTALL_CERTIFICATE(25, false, ImmediateDisplay.NOT_IMMEDIATE, false, true),
    MALWARE_QUARANTINE(25, false, ImmediateDisplay.NOT_IMMEDIATE, false, true),
    APPLICATION_UNINSTALL(25, true, ImmediateDisplay.DISPLAY_PANEL, true, true),
    MALWARE_RESTORE(25, false, ImmediateDisplay.NOT_IMMEDIATE, false, true);

    private final int priority;
    private final boolean blockingFlag;
    private final boolean buzzOnRefresh;
    private final ImmediateDisplay immediateFlag;
    private final boolean restrictiveFlag;

    /**
     * The last parameter becomes buzzOnRefresh; the field order differs from the argument order.
     */
    PendingActionType(final int priority, final boolean blocking, final ImmediateDisplay immediate, final boolean restrictive, final boolean buzzOrVibrate) {
        this.priority = priority;
        this.blockingFlag = blocking;
        this.buzzOnRefresh = buzzOrVibrate;
        this.immediateFlag = immediate;
        this.restrictiveFlag = restrictive;
    }

    /**
     * Return enum type based on name.
     *
     * @param typeName Type of pending activity in String format.
     * @return PendingActionType, or absent for an unsupported name.
     */
    @NotNull
    public static Optional<PendingActionType> forName(@Nullable final String typeName) {
        // Storage drops a row when this returns absent.
        return EnumUtils.parseEnum(PendingActionType.class, typeName);
    }

    /**
     * Return priority of given type. Priority is used to sort pending actions, lower priority number comes first.
     *
     * @return priority for given type.
     */
    public int getPriority() {
        // Default priority for new actions. Storage can keep a differing per-action value.
        return priority;
    }

    public boolean isBlocking() {
        return blockingFlag;
    }

    /**
     * Determines if this type of pending action should be handled with a message box.
     *
     * @return true if it should.
     */
    public boolean isImmediate() {
        // Decides whether remindUser opens the pending activity.
        return immediateFlag.isImmediate();
    }

    /**
     * Determines if this type of pending action should be displayed as an item.
     *
     * @return true if it should.
     */
    public boolean isImmediateItem() {
        // Used by findImmediateAction to pick the action to show as an item.
        return immediateFlag.shouldDisplayItem();
    }

    /**
     * Determines if this type of pending action is restrictive.
     *
     * @return true if it is.
     */
    public boolean isRestrictive() {
        return restrictiveFlag;
    }

    /**
     * Determines if this pending action causes the phone to buzz when displaying.
     * @return true if it does.
     */
    public boolean isBuzzOnRefresh() {
        // Only ELM_INVALID_LICENSE is false. While it is pending, a refresh that shows the message
        // box stays silent.
        return buzzOnRefresh;
    }
}

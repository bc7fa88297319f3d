/*
 * Two flags per constant say whether the pending actions screen opens and whether the action is
 * started from it. Only DISPLAY_ITEM sets both, and no constant starts an item without opening the
 * screen.
 */
package net.quaritor.mobicontrol.pendingaction;

/**
 * How a pending action type is brought to the user's attention when the user is reminded.
 */
public enum ImmediateDisplay {
    /**
     * The pending actions screen opens, and an action of this type is started from it at once.
     */
    DISPLAY_ITEM(true, true),
    /**
     * The pending actions screen opens with the list.
     */
    DISPLAY_PANEL(true, false),
    /**
     * Only the notification tells of it.
     */
    NOT_IMMEDIATE(false, false);

    private final boolean immediate;
    private final boolean displayItem;

    ImmediateDisplay(final boolean immediate, final boolean displayItem) {
        this.immediate = immediate;
        this.displayItem = displayItem;
    }

    public boolean isImmediate() {
        return immediate;
    }

    public boolean shouldDisplayItem() {
        return displayItem;
    }
}

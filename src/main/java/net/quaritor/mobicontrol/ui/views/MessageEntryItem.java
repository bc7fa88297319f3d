/*
 * Value holder for one Message Center message; every field is fixed at construction except the
 * read flag, which callers change through setRead.
 */
package net.quaritor.mobicontrol.ui.views;

import java.util.Date;

/**
 * A message kept in the Message Center: its text, when it came, how it was shown and whether it was read.
 */
public class MessageEntryItem {

    private final String id;
    private final String text;
    /**
     * Milliseconds since the epoch, as the java.util.Date constructor takes them; getDate wraps
     * this value.
     */
    private final long time;
    private final boolean shown;
    private final int icon;
    private final int type;
    /**
     * Starts false, so every new entry counts as unread until setRead(true) is called.
     */
    private boolean read;

    public MessageEntryItem(String id, String text, long time, boolean shown, int icon, int type) {
        this.id = id;
        this.text = text;
        this.time = time;
        this.shown = shown;
        this.icon = icon;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public Date getDate() {
        // Returns a new Date on each call, so a caller that changes it leaves the stored time
        // untouched.
        return new Date(time);
    }

    /**
     * @return whether the message box was on the screen when the message came
     */
    public boolean isShown() {
        return shown;
    }

    /**
     * @return the dialog icon's id (0 for none)
     */
    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}

/*
 * Maps each alert dialog type to its agent-side id, its DS-side id and the icon to show. Two
 * lookups turn a numeric string into a type, one by DS id and one by agent id. Both fall back to
 * MB_OK when the text does not parse or matches no constant.
 */
package net.quaritor.mobicontrol.ay.command;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.dialog.DialogIcon;
import net.quaritor.mobicontrol.util.SafeParsers;

/**
 * Stores data about different types of alert dialogs: - ID, used on the agent side; - ID, used on the DS side
 */
public enum MessageBoxType {
    MB_OK(0, 1, DialogIcon.INFORMATION),
    MB_YES_NO(4, 2, DialogIcon.QUESTION),
    MB_ICON_EXCLAMATION(48, 3, DialogIcon.EXCLAMATION),
    /**
     * MB_YES_NO and MB_ICON_QUESTION share the QUESTION icon but keep distinct ids in both
     * numbering schemes.
     */
    MB_ICON_QUESTION(32, 4, DialogIcon.QUESTION),
    MB_ICON_ERROR(16, 5, DialogIcon.ERROR);

    private final int id;
    private final int dsMessageId;
    private final DialogIcon iconType;

    MessageBoxType(final int id, final int dsMessageId, final DialogIcon iconType) {
        this.id = id;
        this.dsMessageId = dsMessageId;
        this.iconType = iconType;
    }

    public static MessageBoxType getMessageType(final String msgType) {
        final Optional<Integer> dsMessageId = SafeParsers.parseInteger(msgType);
        if (dsMessageId.isPresent()) {
            int messageId = dsMessageId.get();
            // Linear scan over the constants; with DS id "3" this returns MB_ICON_EXCLAMATION.
            for (final MessageBoxType boxType : values()) {
                if (boxType.getDsMessageId() == messageId) {
                    return boxType;
                }
            }
        }
        return getDefaultMessageType();
    }

    public static MessageBoxType getMessageTypeById(final String msgType) {
        final Optional<Integer> numericType = SafeParsers.parseInteger(msgType);
        if (numericType.isPresent()) {
            int messageTypeId = numericType.get();
            // Matches agent ids instead: "48" gives MB_ICON_EXCLAMATION, while "3" matches nothing
            // here and yields MB_OK.
            for (final MessageBoxType boxType : values()) {
                if (boxType.getId() == messageTypeId) {
                    return boxType;
                }
            }
        }
        return getDefaultMessageType();
    }

    public static MessageBoxType getDefaultMessageType() {
        return MB_OK;
    }

    public int getId() {
        return id;
    }

    public int getDsMessageId() {
        return dsMessageId;
    }

    public DialogIcon getIconType() {
        return iconType;
    }
}

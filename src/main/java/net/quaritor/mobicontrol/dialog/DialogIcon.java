/*
 * Pairs each dialog icon kind with a numeric id and a drawable resource. Icons can be looked up by
 * constant name through forName.
 */
package net.quaritor.mobicontrol.dialog;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.util.EnumUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum DialogIcon {
    INFORMATION(1, DrawableRes.icon_android_message_info),
    EXCLAMATION(3, DrawableRes.icon_android_message_exclamation),
    QUESTION(4, DrawableRes.icon_android_message_question),
    ERROR(5, DrawableRes.icon_android_message_error);

    private final int iconId;
    private final int resourceId;

    DialogIcon(int id, int resourceId) {
        this.iconId = id;
        this.resourceId = resourceId;
    }

    @NotNull
    public static Optional<DialogIcon> forName(@Nullable String name) {
        return EnumUtils.parseEnum(DialogIcon.class, name);
    }

    public int getResourceId() {
        return resourceId;
    }

    /**
     * Returns the first constructor argument, which is separate from both ordinal() and the
     * drawable resource.
     */
    public int getId() {
        return iconId;
    }
}

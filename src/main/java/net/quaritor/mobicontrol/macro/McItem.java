/*
 * Expands %mc% to the application name from the string resources, resolved on each call.
 */
package net.quaritor.mobicontrol.macro;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * <p>
 * {@code %mc%}
 * </p>
 * <p>
 * The application name
 * </p>
 */
class McItem extends MacroItem {

    private final Context context;

    @Inject
    public McItem(final Context context) {
        super("mc");
        this.context = context;
    }

    @Override
    public String value() {
        // The value comes from the context at each call, so it follows the current locale.
        return context.getString(StringResourceIds.app_name);
    }
}

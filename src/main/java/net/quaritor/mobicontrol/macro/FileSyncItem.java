/*
 * Expands %filesync% to the file sync event log text, which is taken from the app's string
 * resources on each call.
 */
package net.quaritor.mobicontrol.macro;

import android.content.Context;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.common.StringResourceIds;

/**
 * %filesync%
 * File sync event log text
 */
public class FileSyncItem extends MacroItem {

    private final Context context;

    @Inject
    public FileSyncItem(final Context context) {
        super("filesync");
        this.context = context;
    }

    @Override
    public String value() {
        // The resource is resolved through the context, so the text follows the device's current
        // locale.
        return context.getString(StringResourceIds.str_eventlog_filesync);
    }
}

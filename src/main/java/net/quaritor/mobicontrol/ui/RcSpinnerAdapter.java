/*
 * Supplies remote control types to a spinner through the shared base adapter, labelling each entry
 * with its display string; the items and the row layout id pass straight to the base.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;

import java.util.List;

import net.quaritor.mobicontrol.model.RemoteControlType;

/**
 * Spinner adapter for remote control types.
 */

class RcSpinnerAdapter extends BaseApiSpinnerAdapter<RemoteControlType> {

    RcSpinnerAdapter(final Context context, final List<RemoteControlType> items, final int resourceId) {
        super(context, items, resourceId);
    }

    @Override
    protected String getItemStringRepresentation(final RemoteControlType item) {
        return item.getDisplayString();
    }
}

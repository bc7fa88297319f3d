/*
 * An adapter in which every Item builds its own view.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.quaritor.mobicontrol.ui.views.Item;

/**
 * Shows device details rows; each row draws itself, so a change to a row shows on the next redraw.
 */
class DeviceConfigurationAdapter extends ArrayAdapter<Item> {

    private final LayoutInflater inflater;

    DeviceConfigurationAdapter(Context context, List<Item> items, LayoutInflater inflater) {
        // Resource id 0 is passed because getView is overridden and never uses a default layout.
        super(context, 0, items);
        this.inflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is never reused. Every call inflates a new view, which is how changed row
        // values become visible after notifyDataSetChanged.
        return getItem(position).inflate(inflater);
    }

    @Override
    public boolean isEnabled(int position) {
        // No position is enabled, so the list itself treats no row as selectable.
        return false;
    }
}

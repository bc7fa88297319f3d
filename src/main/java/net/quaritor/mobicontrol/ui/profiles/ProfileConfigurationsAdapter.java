/*
 * Backs a read-only list of a profile's configuration items, one row per item showing its decoded
 * type and optional name. Rows are recycled through a view holder stored in each row's tag. The
 * holder calls back into the adapter to decode the type through the mapper and to check whether
 * its row is last. The last row hides its divider.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.profile.data.model.ConfigurationItem;
import net.quaritor.mobicontrol.selfserve.service.ConfigurationMapper;

/**
 * represents profile configuration list
 */
public class ProfileConfigurationsAdapter extends BaseAdapter {

    private final Context context;
    private final List<ConfigurationItem> configurations;
    private final ConfigurationMapper configurationMapper;

    public ProfileConfigurationsAdapter(Context context, List<ConfigurationItem> configurations, ConfigurationMapper configurationMapper) {
        this.context = context;
        this.configurationMapper = configurationMapper;
        // A null list becomes an empty one, so getCount returns 0 and no rows are drawn; otherwise
        // the list is wrapped so the adapter cannot change it.
        if (configurations == null) {
            this.configurations = Collections.emptyList();
        } else {
            this.configurations = Collections.unmodifiableList(configurations);
        }
    }

    @Override
    public int getCount() {
        return configurations.size();
    }

    @Override
    public ConfigurationItem getItem(int position) {
        return configurations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable if the list contents differ between
        // adapters.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return makeConfigurationItem(position, convertView);
    }

    @Override
    public boolean isEnabled(int position) {
        // Every row reports itself disabled, so no item can be selected or clicked.
        return false;
    }

    private View makeConfigurationItem(final int position, View rowView) {
        DeviceConfigHolder holder;

        // A fresh row is inflated without a parent and given a holder in its tag; a recycled row
        // reuses the holder already stored there.
        if (rowView == null) {
            rowView = View.inflate(context, Layout.profiles_detail_list_item, null);
            holder = new DeviceConfigHolder(rowView);
            rowView.setTag(holder);
        } else {
            holder = (DeviceConfigHolder) rowView.getTag();
        }

        holder.apply(getItem(position), position);

        return rowView;
    }

    final String decodeDeviceConfigurationType(final String rawValue) {
        return configurationMapper.decode(rawValue);
    }

    final boolean isLastPosition(int position) {
        // For 3 items only position 2 matches; an empty list gives -1, which no position can
        // equal.
        return (position == getCount() - 1);
    }

    private class DeviceConfigHolder {
        private final View divider;
        private final TextView type;
        private final TextView name;

        DeviceConfigHolder(View parent) {
            this.type = (TextView) parent.findViewById(Id.configuration_type);
            this.name = (TextView) parent.findViewById(Id.configuration_name);
            this.divider = parent.findViewById(Id.divider);
        }

        void apply(final ConfigurationItem configurationItem, final int position) {
            // The raw type string is always run through the mapper before display; the mapper's
            // result is shown as is.
            final String configurationTypeText = decodeDeviceConfigurationType(configurationItem.type);

            this.type.setText(configurationTypeText);

            // isEmpty treats null and "" alike, so a missing name hides the view instead of
            // leaving a blank line.
            if (TextUtils.isEmpty(configurationItem.name)) {
                this.name.setVisibility(View.GONE);
            } else {
                this.name.setText(configurationItem.name);

                this.name.setVisibility(View.VISIBLE);
            }

            // Visibility is set on every bind in both directions, because a recycled row may have
            // been the last row before.
            this.divider.setVisibility(
                    isLastPosition(position) ? View.GONE : View.VISIBLE);
        }
    }
}

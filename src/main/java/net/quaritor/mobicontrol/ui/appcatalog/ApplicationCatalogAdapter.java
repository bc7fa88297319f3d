/*
 * Supplies catalog rows to a list while reusing row views. A fresh row is inflated from the
 * list-item layout and gets a new AppCatalogViewHolder stored in its tag, while a recycled row
 * gets its holder back from that tag. Either way the holder is then refilled with the item at the
 * requested position.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.quaritor.mobicontrol.appcatalog.AppCatalogItem;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.ui.SashText;

/**
 * Implementation of {@link android.widget.ArrayAdapter} for app catalog items.
 *
 */
public class ApplicationCatalogAdapter extends ArrayAdapter<AppCatalogItem> {
    private final Context context;

    private final LayoutInflater inflater;
    private final MessageBus messageBus;
    private final SashText sashText;

    public ApplicationCatalogAdapter(final Context context,
                                     final List<AppCatalogItem> categories,
                                     final MessageBus messageBus,
                                     final SashText sashText) {
        super(context, Layout.app_catalog_list_item, categories);
        this.context = context;
        this.messageBus = messageBus;
        this.sashText = sashText;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final AppCatalogItem item = getItem(position);
        final AppCatalogViewHolder holder;
        // Rows are only inflated when the list offers none to recycle, so each row view does its
        // child lookups once instead of on every call.
        if (convertView == null) {
            convertView = inflater.inflate(Layout.app_catalog_list_item, null);
            holder = new AppCatalogViewHolder(context, messageBus, convertView, sashText);
            convertView.setTag(holder);
        } else {
            holder = (AppCatalogViewHolder) convertView.getTag();
        }
        holder.fill(item, position);
        return convertView;
    }
}

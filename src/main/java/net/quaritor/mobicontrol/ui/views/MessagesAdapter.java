/*
 * Adapter that shows MessageEntryItem rows, reusing recycled row views through a MessageHolder
 * kept in each view's tag.
 */
package net.quaritor.mobicontrol.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.quaritor.mobicontrol.common.Layout;

public class MessagesAdapter extends ArrayAdapter<MessageEntryItem> {

    public MessagesAdapter(final Context context, final List<MessageEntryItem> objects) {
        // Resource id 0 is passed because getView inflates message_list_item itself.
        super(context, 0, objects);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        MessageHolder holder;
        if (view == null) {
            view = View.inflate(getContext(), Layout.message_list_item, null);
            holder = new MessageHolder(this, view);
            view.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated, so the view lookups are
            // not repeated.
            holder = (MessageHolder) view.getTag();
        }

        MessageEntryItem item = getItem(position);
        holder.apply(item);
        return view;
    }

}

/*
 * Spinner adapter over a copy of a list that shows each item as one line of text supplied by the
 * subclass.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class BaseApiSpinnerAdapter<T> extends BaseAdapter {
    private final List<T> list;
    private final Context context;
    private final int resourceId;

    protected BaseApiSpinnerAdapter( Context context, List<T> list, int resourceId) {
        // Copies the list, so later changes to the caller's list do not change what the spinner
        // shows.
        this.list = new CopyOnWriteArrayList<T>(list);
        this.context = context;
        this.resourceId = resourceId;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem( int position ) {
        return list.get(position);
    }

    @Override
    public long getItemId( int position ) {
        // The item id is simply its position in the copied list.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent ) {
        TextView textView;
        if ( convertView == null ) {
            // The layout's root must be a TextView, since both the inflated views and the recycled
            // views are cast to it.
            textView = (TextView) LayoutInflater.from(context).inflate(resourceId, null);
        } else {
            textView = (TextView) convertView;
        }

        textView.setText( getItemStringRepresentation( list.get( position ) ) );
        return textView;
    }

    /**
     * Gives the text shown for an item in its row.
     */
    protected abstract String getItemStringRepresentation( T item );

}

/*
 * Turns a tap on a row's info button into a details request to the adapter's listener.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.view.View;

/**
 * The info button of a document row (its tag is the row's position): opens the document's details.
 */
class DetailsOnClickListener implements View.OnClickListener {
    private final ContentLibraryAdapter adapter;

    DetailsOnClickListener(final ContentLibraryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(final View view) {
        // The view's tag must be the Integer position set when the row was drawn. A missing or
        // non-Integer tag throws on this cast.
        final int position = (Integer) view.getTag();
        adapter.listener.onDocumentDetailsClick(adapter.getItem(position), position);
    }
}

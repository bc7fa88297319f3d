/*
 * Backs a list of content items with two row kinds, file rows and folder rows, each with its own
 * layout and holder class. The constructor and updateAdapter both keep a read-only view of the
 * given list, and updateAdapter then invalidates so the list view rebuilds its rows. getView
 * inflates a row only when no recycled view is passed, keeps the holder in the view's tag, and
 * refills that holder for every position. getCount, getItem and the view type all read this
 * adapter's own list field.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.content.ContentDownloadManager;
import net.quaritor.mobicontrol.content.ContentItem;
import net.quaritor.mobicontrol.content.ContentStorage;
import net.quaritor.mobicontrol.ui.SashText;
import net.quaritor.mobicontrol.ui.ViewHolder;

public class ContentLibraryAdapter extends ArrayAdapter<ContentItem> {

    /**
     * These constants serve both as view types and as indexes into ITEM_LAYOUT, so index 0 must
     * stay the file layout and index 1 the folder layout.
     */
    private static final int FILE_ITEM = 0;
    private static final int FOLDER_ITEM = 1;

    private static final int[] ITEM_LAYOUT = {
        Layout.content_library_row_file,
        Layout.content_library_row_directory
    };

    private final ContentDownloadManager contentDownloadManager;
    private final SashText sashText;
    private final ContentStorage storage;
    private final LayoutInflater inflater;
    private final DetailsOnClickListener detailsOnClickListener;

    final DocumentClickListener listener;

    private List<ContentItem> items;

    public ContentLibraryAdapter(final Context context, final List<ContentItem> items,
                                 final ContentDownloadManager contentDownloadManager,
                                 final ContentStorage storage,
                                 final SashText sashText,
                                 final DocumentClickListener listener) {
        // getCount and getItem are overridden to read the items field, so those two methods never
        // read the list passed to the superclass.
        super(context, 0, items);

        this.contentDownloadManager = contentDownloadManager;
        this.storage = storage;
        this.sashText = sashText;
        this.listener = listener;

        // A read-only view: the adapter cannot change the list, but changes the caller makes to
        // the original list still show through it.
        this.items = Collections.unmodifiableList(items);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        detailsOnClickListener = new DetailsOnClickListener(this);
    }

    public void updateAdapter(final List<ContentItem> items) {
        this.items = Collections.unmodifiableList(items);
        invalidate();
    }

    public void invalidate() {
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContentItem getItem(final int position) {
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let the list recycle a file row only for another file row, and a folder
        // row only for another folder row.
        return ITEM_LAYOUT.length;
    }

    @Override
    public int getItemViewType(final int position) {
        final boolean isFolderItem = items.get(position).isFolder();

        return isFolderItem ? FOLDER_ITEM : FILE_ITEM;
    }

    @Override
    public View getView(final int position, final View recycledView, final ViewGroup parent) {
        View view = recycledView;

        ViewHolder holder;
        // A recycled view always comes from the same view type as this position, so its tag
        // already holds the matching holder class.
        if (view == null) {
            final int type = getItemViewType(position);

            view = inflater.inflate(ITEM_LAYOUT[type], null);
            holder = createHolder(view, type);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Runs for both new and recycled rows, so a reused row never shows the previous item's
        // data.
        holder.fill(getItem(position), position);

        return view;
    }

    private ViewHolder createHolder(final View view, final int type) {
        // Any type other than FILE_ITEM gets a folder holder, which needs storage instead of the
        // download manager and details listener.
        return type == FILE_ITEM ?
                new FileItemViewHolder(getContext(), view, contentDownloadManager, sashText, detailsOnClickListener) :
                new FolderViewHolder(getContext(), storage, view);
    }

}

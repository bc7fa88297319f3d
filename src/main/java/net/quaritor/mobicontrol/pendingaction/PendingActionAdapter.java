/*
 * List adapter that shows pending actions sorted by priority and greys out rows the user may not
 * start yet. `reload` pulls the current actions from PendingActionManager, sorts them with
 * PendingAction.compareTo and records the position of the first blocking action. `getView` paints
 * each row black or light gray based on isEnabled, which compares the position with that index.
 * `refresh` only reloads; the caller must still call notifyDataSetChanged to redraw.
 */
package net.quaritor.mobicontrol.pendingaction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.Id;

import java.util.Collections;
import java.util.List;

public class PendingActionAdapter extends BaseAdapter
{
    private final Context context;
    private List<PendingAction> items;
    private LayoutInflater inflater;
    private final PendingActionManager pendingActionManager;
    private int firstBlockingIndex;

    public PendingActionAdapter(Context context, PendingActionManager pendingActionManager)
    {
        this.context = context;
        this.pendingActionManager = pendingActionManager;
        reload();
    }

    private void reload()
    {
        // Sorts in place the list that getAll returns, lowest priority first.
        items = pendingActionManager.getAll();
        Collections.sort(items);
        // Must run after sorting, because the index refers to positions in the sorted list.
        firstBlockingIndex = findFirstBlockingIndex(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // Returns size + 1 when no action is blocking, so every row stays enabled.
    private static int findFirstBlockingIndex(List<PendingAction> sortedList)
    {
        int size = sortedList.size();
        // Any value at or above size leaves every row enabled. For example, 3 items with no
        // blocking type give 4.
        int firstBlockingIndex = size + 1;
        for (int i = 0; i < size; i++)
        {
            PendingAction action = sortedList.get(i);
            // The first match in sorted order wins; later blocking actions only matter once the
            // earlier ones are gone.
            if (action.getType().isBlocking())
            {
                firstBlockingIndex = i;
                break;
            }
        }
        return firstBlockingIndex;
    }

    public void refresh()
    {
        reload();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    public PendingAction getPendingAction(int position)
    {
        return items.get(position);
    }

    @Override
    public Object getItem(int position)
    {
        return getPendingAction(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        PendingActionViewHolder viewHolder;
        // Recycled rows carry their view holder as a tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null)
        {
            convertView = inflater.inflate(Layout.policy_notification_rowlayout, parent, false);
            viewHolder = new PendingActionViewHolder();
            viewHolder.setTitleView((TextView) convertView.findViewById(Id.action_name));
            viewHolder.setDescriptionView((TextView) convertView.findViewById(Id.action_desc));
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (PendingActionViewHolder) convertView.getTag();
        }
        PendingAction action = items.get(position);
        viewHolder.getTitleView().setText(action.getTitle());
        viewHolder.getDescriptionView().setText(action.getDescription());

        // Both branches set a color because a recycled row may still carry the other state's
        // color.
        if (isEnabled(position))
        {
            viewHolder.getTitleView().setTextColor(context.getResources().getColor(ColorRes.black));
            viewHolder.getDescriptionView().setTextColor(context.getResources().getColor(ColorRes.black));
        }
        else
        {
            viewHolder.getTitleView().setTextColor(context.getResources().getColor(ColorRes.light_gray));
            viewHolder.getDescriptionView().setTextColor(context.getResources().getColor(ColorRes.light_gray));
        }

        return convertView;
    }

    // Rows after the first blocking action are disabled.
    @Override
    public boolean isEnabled(int position)
    {
        // Example: sorted [normal, blocking, normal] gives index 1. Rows 0 and 1 are enabled and
        // row 2 is disabled; the blocking row itself stays clickable.
        return position <= firstBlockingIndex;
    }
}

/*
 * Renders the controller's configuration items as list rows. refresh copies the controller's
 * current items into a new list and notifies observers, so the adapter works on a snapshot whose
 * elements are the same objects the controller changes. getView inflates or reuses a row, finds
 * its widgets through a ViewHolderCache stored on the view, and then sets the title, text style,
 * status icon, message and progress bar from the item's TaskState. Error and progress texts come
 * from resource ids stored on the item, formatted with its arguments. A row's retry button calls
 * controller.retryConfiguration.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Optional;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.common.StyleResources;
import net.quaritor.mobicontrol.common.configuration2.KickoffType;
import net.quaritor.mobicontrol.common.agent.task.WifiSwitchConfigurationTask;
import net.quaritor.mobicontrol.common.configuration.FailureType;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class KickoffAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final Map<KickoffType, Integer> commandTitles;
    private final LogDispatcher logger;
    /**
     * Holds the last position that findApplyingPosition found APPLYING. It keeps its old value,
     * starting at 0, when no item is applying.
     */
    private volatile int selectedPosition;
    final KickoffActivityController controller;

    /**
     * updateData replaces this list whole. getCount, getEntry and getView all read it, not the
     * controller's list.
     */
    private List<ConfigurationItem> items;

    /**
     * Constructor, assigns passed data.
     */
    public KickoffAdapter(final Context context, final KickoffActivityController controller, final Map<KickoffType, Integer> commandTitles, final LogDispatcher logger) {
        this.context = context;
        this.controller = controller;
        // Read-only view over the injected title map, keyed by KickoffType and holding string
        // resource ids passed to getText.
        this.commandTitles = Collections.unmodifiableMap(commandTitles);
        // Starts as the controller's own list; the first refresh swaps it for a copy.
        this.items = controller.getItems();
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.logger = logger;
    }

    /**
     * Must run on the UI thread, which is how the controller's refreshAdapter calls it;
     * attachCallback also calls it directly.
     */
    public void refresh() {
        logger.debug("[KickoffAdapter][refresh]");
        updateData();
        notifyDataSetChanged();
    }

    private void updateData() {
        logger.debug("[KickoffAdapter][updateData]");
        // A new list is made each time, so the rows counted and bound only change at a refresh.
        final List<ConfigurationItem> list = new ArrayList<>();
        list.addAll(controller.getItems());
        this.items = list;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return getEntry(position);
    }

    public ConfigurationItem getEntry(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every row reports id 0.
        return 0;
    }

    /**
     * Looks up the six row widgets once and wires the retry button to
     * controller.retryConfiguration. The listener does not depend on the row's position, so every
     * row's retry does the same thing.
     */
    private ItemViewHolder createViewHolder(View convertView) {
        ItemViewHolder holder = new ItemViewHolder();
        holder.setNameView((TextView) convertView.findViewById(Id.item_name));
        holder.setStatusImage((ImageView) convertView.findViewById(Id.status_image));
        holder.setStatusProgress((ProgressBar) convertView.findViewById(Id.status_progress));
        holder.setProgressBar((ProgressBar) convertView.findViewById(Id.progress_bar));
        holder.setMessageView((TextView) convertView.findViewById(Id.message));
        Button retryButton = (Button) convertView.findViewById(Id.retry_button);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.retryConfiguration();
            }
        });
        holder.setRetryButton(retryButton);
        return holder;
    }

    /**
     * The row view's tag holds a ViewHolderCache keyed by list position. When a reused view is
     * asked for a position it has not shown, a new holder is built from the same child views, so
     * all of one view's holders wrap the same widgets.
     */
    private ItemViewHolder getViewHolder(int position, View convertView) {
        ViewHolderCache viewCache = (ViewHolderCache) convertView.getTag();
        if (viewCache == null) {
            viewCache = new ViewHolderCache();
            convertView.setTag(viewCache);
        }
        Optional<ItemViewHolder> holder = viewCache.getHolder(position);
        if (!holder.isPresent()) {
            holder = Optional.of(createViewHolder(convertView));
            viewCache.putHolder(position, holder.get());
        }
        return holder.get();
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {

        // Inflates only when there is no view to reuse. The parent is passed for layout
        // parameters, and the view is not attached to it.
        if (convertView == null) {
            convertView = inflater.inflate(Layout.kickoff_item, parent, false);
        }
        convertView.setClickable(false);

        final ConfigurationItem item = items.get(position);

        ItemViewHolder holder = getViewHolder(position, convertView);
        TextView nameView = holder.getNameView();
        ImageView statusImage = holder.getStatusImage();
        ProgressBar statusProgress = holder.getStatusProgress();
        ProgressBar progressBar = holder.getProgressBar();
        TextView messageView = holder.getMessageView();
        Button retry = holder.getRetryButton();

        String errorText = getErrorText(item);
        String progressText = getProgressText(item);

        // Hides the message when both texts are empty. The switch below may still hide it for IDLE
        // and APPLIED items, or fill it for ERROR and APPLYING ones.
        if (TextUtils.isEmpty(errorText) && TextUtils.isEmpty(progressText)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
        }
        // Retry and the status progress are hidden on every bind, because a reused view may still
        // show them from another item. Only ERROR with a temporary failure, and APPLYING, show
        // them again.
        retry.setVisibility(View.GONE);
        statusProgress.setVisibility(View.GONE);
        // The Wi-Fi toggle item is matched by code and titled from the current Wi-Fi state instead
        // of commandTitles. Every other type needs a title entry, or the unboxing of a missing
        // Integer throws.
        if (item.getSource().getCode() == KickoffType.WIFI_ON_OFF.getCode()) {
            if (WifiSwitchConfigurationTask.getWifiState() == WifiSwitchConfigurationTask.STATE_ENABLED) {
                nameView.setText(context.getText(StringResourceIds.item_wifi_on));
            } else {
                nameView.setText(context.getText(StringResourceIds.item_wifi_off));
            }
        } else {

            nameView.setText(context.getText(commandTitles.get(item.getSource())));

        }
        switch (item.getListener()) {
            case IDLE:
                nameView.setTextAppearance(context, StyleResources.KickOff_TextAppearance_Idle);
                messageView.setVisibility(View.GONE);
                statusImage.setVisibility(View.INVISIBLE);
                statusImage.clearAnimation();
                progressBar.setVisibility(View.GONE);
                break;
            case APPLIED:
                nameView.setTextAppearance(context, StyleResources.KickOff_TextAppearance_Complete);
                messageView.setVisibility(View.GONE);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.clearAnimation();
                statusImage.setImageResource(DrawableRes.done);
                progressBar.setVisibility(View.GONE);
                break;
            case ERROR:
                progressBar.setVisibility(View.GONE);
                // Retry is offered only for FailureType.TEMPORARY; other failures show the error
                // without it.
                if (item.getResultCode() == FailureType.TEMPORARY) {
                    retry.setVisibility(View.VISIBLE);
                }
                messageView.setText(errorText);
                nameView.setTextAppearance(context, StyleResources.KickOff_TextAppearance_Error);
                statusImage.setVisibility(View.VISIBLE);
                statusImage.clearAnimation();
                statusImage.setImageResource(DrawableRes.error_triangle);
                break;
            case APPLYING:
                logger.debugf("[KickoffAdapter][getView]  selectedItem:%d", position);
                nameView.setTextAppearance(context, StyleResources.KickOff_TextAppearance_Active);
                statusImage.setVisibility(View.GONE);
                statusProgress.setVisibility(View.VISIBLE);
                messageView.setText(progressText);
                // Only long-running sources show the determinate bar.
                if (item.getSource().isLongRunning()) {
                    // Max and progress only ever grow: a count is applied only when it is positive
                    // and greater than what the bar already holds. With max 100 and a base of 40,
                    // the max stays 100; with progress 30 and a new value of 25, the bar keeps 30.
                    if (item.getCounterBase() > 0 && progressBar.getMax() < item.getCounterBase()) {
                        logger.debugf("[KickoffAdapter][getView]  total:%d", item.getCounterBase());
                        progressBar.setMax((int) item.getCounterBase());
                    }
                    if (item.getCounterValue() > 0 && progressBar.getProgress() < item.getCounterValue()) {
                        logger.debugf("[KickoffAdapter][getView] Current value:%d , total:%d", item.getCounterValue(), item.getCounterBase());
                        progressBar.setProgress((int) item.getCounterValue());
                    }
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.GONE);
                }
                break;
        }
        return convertView;
    }

    /**
     * Scans the whole list, so the last APPLYING index wins: states [APPLIED, APPLYING, IDLE,
     * APPLYING] give 3. When no item is applying, the previous result is returned.
     */
    public int findApplyingPosition() {
        for (int i = 0; i < items.size(); i++) {
            if (TaskState.APPLYING.equals(items.get(i).getListener())) {
                selectedPosition = i;
            }
        }
        return selectedPosition;
    }

    /**
     * resultArg selects the text. A negative value with arguments gives the generic
     * unexpected-failure string formatted with those arguments, and a positive value with
     * arguments formats that resource. Zero gives an empty string. Any other case, positive or
     * negative without arguments, loads resultArg as a plain resource id.
     */
    private String getErrorText(ConfigurationItem item) {
        if (item.getResultArg() < 0 && item.getResultArgs().length > 0) {
            return context.getResources().getString(StringResourceIds.str_failure_unexpected, item.getResultArgs());
        } else if (item.getResultArg() > 0 && item.getResultArgs().length > 0) {
            return context.getResources().getString(item.getResultArg(), item.getResultArgs());
        } else if (item.getResultArg() == 0) {
            return "";
        } else {
            return context.getResources().getString(item.getResultArg());
        }
    }

    /**
     * Works like getErrorText without the negative case: a positive value with arguments is
     * formatted and zero gives an empty string. Anything else, including a negative value, is
     * loaded as a plain resource id.
     */
    private String getProgressText(ConfigurationItem item) {
        if (item.getProgress() > 0 && item.getProgressArgs().length > 0) {
            return context.getResources().getString(item.getProgress(), item.getProgressArgs());
        } else if (item.getProgress() == 0) {
            return "";
        } else {
            return context.getResources().getString(item.getProgress());
        }
    }
}

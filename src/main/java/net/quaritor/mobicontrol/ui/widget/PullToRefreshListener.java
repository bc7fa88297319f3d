/*
 * Drives a pull-to-refresh header's caption and arrow image from RefreshableListView events, and
 * starts the caller's refresh through OnRefresh. The two rotation animations are loaded once from
 * the given ids and reused on each pull and retract.
 */
package net.quaritor.mobicontrol.ui.widget;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.StringResourceIds;

public class PullToRefreshListener implements ListRefreshListener {
    private final Context context;
    private final RefreshableListView listView;
    private final TextView refreshCaption;
    private final ImageView refreshImage;
    private final OnRefresh refresh;
    private final Animation rotate;
    private final Animation rotateBack;

    public PullToRefreshListener(final Context context, final RefreshableListView listView, final TextView refreshCaption, final ImageView refreshImage, final int rotateAnimationId, final int rotateBackAnimationId, final OnRefresh refresh) {
        this.context = context;
        this.listView = listView;
        this.refreshCaption = refreshCaption;
        this.refreshImage = refreshImage;
        this.refresh = refresh;
        rotate = AnimationUtils.loadAnimation(context, rotateAnimationId);
        rotateBack = AnimationUtils.loadAnimation(context, rotateBackAnimationId);
    }

    @Override public void onPulledFully() {
        refreshCaption.setText(context.getString(StringResourceIds.release_to_refresh));
        refreshImage.startAnimation(rotate);
    }

    /**
     * After starting the refresh, it immediately asks the list to animate its header closed.
     */
    @Override public void onRefreshRequested() {
        refresh.startRefresh();
        refreshImage.clearAnimation();
        listView.refreshComplete();
    }

    @Override public void onRetract() {
        refreshCaption.setText(context.getString(StringResourceIds.pull_to_refresh));
        // Clearing first stops a running rotate before rotateBack starts.
        refreshImage.clearAnimation();
        refreshImage.startAnimation(rotateBack);
    }

    /**
     * Implemented by the caller to start the actual data refresh.
     */
    public interface OnRefresh {
        void startRefresh();
    }
}

/*
 * Holds the six widgets of one kickoff list row, so KickoffAdapter finds them with findViewById
 * once per holder and then reads them through the getters each time the row is bound.
 * KickoffAdapter.createViewHolder fills it through the setters.
 */
package net.quaritor.mobicontrol.common.kickoff.ui;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ItemViewHolder {
    TextView nameView;
    ImageView statusImage;
    /**
     * statusProgress is made visible only while the item is APPLYING. progressBar carries the
     * counter max and progress for long-running items.
     */
    ProgressBar statusProgress;
    ProgressBar progressBar;
    TextView messageView;
    /**
     * Its click listener is set when the holder is built, and it retries the configuration.
     */
    Button retryButton;

    public TextView getNameView() {
        return nameView;
    }

    public ImageView getStatusImage() {
        return statusImage;
    }

    public ProgressBar getStatusProgress() {
        return statusProgress;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public TextView getMessageView() {
        return messageView;
    }

    public Button getRetryButton() {
        return retryButton;
    }

    public void setNameView(TextView nameView) {
        this.nameView = nameView;
    }

    public void setStatusImage(ImageView statusImage) {
        this.statusImage = statusImage;
    }

    public void setStatusProgress(ProgressBar statusProgress) {
        this.statusProgress = statusProgress;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void setMessageView(TextView messageView) {
        this.messageView = messageView;
    }

    public void setRetryButton(Button retryButton) {
        this.retryButton = retryButton;
    }
}

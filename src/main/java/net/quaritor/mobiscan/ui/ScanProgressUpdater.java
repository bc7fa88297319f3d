/*
 * Copies scanning state from the activity's controller into views: formatted resource strings for
 * pending and count text, the raw status, and the progress bar values. Each call reads the
 * controller again, so callers refresh a view by calling again.
 */
package net.quaritor.mobiscan.ui;

import android.widget.ProgressBar;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.StringResourceIds;

public class ScanProgressUpdater
{
	protected ScanProgressUpdater(BaseSCActivity baseSC_activity)
	{
		activity = baseSC_activity;
	}

	public void setPendingText(TextView tv)
	{
		String pendingtext = activity.getResources().getString(StringResourceIds.scanning_progress_pending);
		tv.setText(String.format(pendingtext, activity.getController().getIdsSummary()));
	}

	public void setProgressCountText(TextView tv)
	{
		String progressText = activity.getResources().getString(StringResourceIds.scanning_progress_of);
		// Progress is passed before total, so the string's placeholders must take them in that
		// order.
		tv.setText(String.format(progressText, activity.getController().getProgress(), activity.getController().getTotal()));
	}

	public void setStatusText(TextView tv)
	{
		tv.setText(activity.getController().getStatus().toString());
	}

	public void updateProgressBar(ProgressBar pb)
	{
		// Max is set first because ProgressBar clamps progress to its current max.
		pb.setMax(activity.getController().getTotal());
		pb.setProgress(activity.getController().getProgress());
	}

	final BaseSCActivity activity;

}

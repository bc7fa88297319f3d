/*
 * Binds a ContentItem to a file row, showing the title, a date-and-size line, an icon picked by
 * file name and a red or blue sash for expiring or new items. For items not yet downloaded it asks
 * ContentDownloadManager for progress and swaps the description for a progress bar when a download
 * exists. The info button is tagged with the row position and shares one click listener, which can
 * read the position back from the tag.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.common.base.Optional;

import java.text.DateFormat;
import java.util.Date;

import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.content.ContentDownloadManager;
import net.quaritor.mobicontrol.content.ContentItem;
import net.quaritor.mobicontrol.content.DownloadProgress;
import net.quaritor.mobicontrol.content.FileTypeIcons;
import net.quaritor.mobicontrol.ui.SashText;
import net.quaritor.mobicontrol.ui.ViewHolder;
import net.quaritor.mobicontrol.util.FileUtils2;

class FileItemViewHolder implements ViewHolder<ContentItem> {
	/**
	 * The progress bar runs from 0 to 100, as a percentage.
	 */
	public static final int MAX_PROGRESS_BAR = 100;
	private final Context context;
	private final Resources resources;

	private final ContentDownloadManager contentDownloadManager;
	private final SashText sashText;

	private final View.OnClickListener buttonListener;
	private final TextView nameTextView;
	private final TextView descriptionTextView;
	private final ImageView icon;
	private final ImageView notification;
	private final ImageView notificationText;
	private final ProgressBar progressBar;
	private final ImageView button;
	private final DateFormat dateFormat;

	FileItemViewHolder(Context context, View parent, ContentDownloadManager contentDownloadManager, SashText sashText, View.OnClickListener buttonListener) {
		this.context = context;
		this.contentDownloadManager = contentDownloadManager;
		this.sashText = sashText;
		this.dateFormat = android.text.format.DateFormat.getDateFormat(context);
		this.resources = context.getResources();
		this.buttonListener = buttonListener;
		nameTextView = (TextView) parent.findViewById(Id.cm_file_name);
		descriptionTextView = (TextView) parent.findViewById(Id.cm_file_description);
		icon = (ImageView) parent.findViewById(Id.cm_file_icon);
		notification = (ImageView) parent.findViewById(Id.cm_notification);
		notificationText = (ImageView) parent.findViewById(Id.cm_notification_text);
		progressBar = (ProgressBar) parent.findViewById(Id.progress);

		button = (ImageView) parent.findViewById(Id.cm_info_img);
		progressBar.setMax(MAX_PROGRESS_BAR);
	}

	@Override
	public void fill(ContentItem data, int position) {

		String name = data.getTitle();

		nameTextView.setText(name);
		updateFileSizeAndLastModDate(data.getSize(), data.getLastModifiedDate());
		icon.setImageResource(getIcon(data.getFileName()));

		// Expiring is checked first, so an item that is both expiring and new shows the red sash.
		if (data.isExpiring()) {
			// file is expiring
			notification.setImageResource(DrawableRes.red_sash);
			notificationText.setImageBitmap(sashText.getBitmap(context.getString(StringResourceIds.cm_expiring)));
			notification.setVisibility(View.VISIBLE);
			notificationText.setVisibility(View.VISIBLE);
		} else if (data.isNew()) {
			// file is new
			notification.setImageResource(DrawableRes.blue_sash);
			notificationText.setImageBitmap(sashText.getBitmap(context.getString(StringResourceIds.cm_new)));
			notification.setVisibility(View.VISIBLE);
			notificationText.setVisibility(View.VISIBLE);
		} else {
			// Hiding both views matters because a recycled row may still show a sash from its
			// previous item.
			notification.setVisibility(View.GONE);
			notificationText.setVisibility(View.GONE);
		}

		processDownloadState(data);

		updateConnectionState(data);
		button.setTag(position);
		button.setOnClickListener(buttonListener);
	}

	private static int getIcon(final String fileType) {
		return FileTypeIcons.getIconForFile(fileType);
	}

	private void updateFileSizeAndLastModDate(final long size, final long ldm) {
		StringBuilder sb = new StringBuilder();
		sb.append(dateFormat.format(new Date(ldm)));
		// The description is the formatted date, a spaced middle dot, then the formatted size.
		sb.append(" ").append('\u00b7').append(" ");
		sb.append(FileUtils2.formatSize(resources, size));
		descriptionTextView.setText(sb.toString());
	}

	/**
	 * Only enables the button, so a non-downloaded item keeps whatever enabled state the view
	 * already had.
	 */
	private void updateConnectionState(final ContentItem data) {
		if (data.isDownloaded()) {
			button.setEnabled(true);
		}
	}

	/**
	 * Downloaded items and items with no known progress for this file ID and version show the
	 * description, and any other item shows the progress bar.
	 */
	private void processDownloadState(final ContentItem data) {
		if (data.isDownloaded()) {
			displayInformationState();
		} else {
			final Optional<DownloadProgress> downloadState = contentDownloadManager.getDownloadProgress(data.getFileId(), data.getVersion());
			if (downloadState.isPresent()) {
				displayProgressState(downloadState.get());
			} else {
				displayInformationState();
			}
		}
	}

	private void displayInformationState() {
		progressBar.setVisibility(View.GONE);
		descriptionTextView.setVisibility(View.VISIBLE);
	}

	private void displayProgressState(final DownloadProgress downloadState) {
		descriptionTextView.setVisibility(View.GONE);
		// The bar stays indeterminate until some bytes have arrived.
		progressBar.setIndeterminate(true);
		// show progress
		progressBar.setVisibility(View.VISIBLE);
		if (downloadState.getDownloadedBytes() > 0) {
			progressBar.setIndeterminate(false);
			progressBar.setMax(MAX_PROGRESS_BAR);
			// The percentage is downloaded bytes times 100 divided by total bytes; for example,
			// 512 of 2048 gives 25.
			progressBar.setProgress((int) (downloadState.getDownloadedBytes() * MAX_PROGRESS_BAR / downloadState.getTotalBytes()));
		}
	}
}

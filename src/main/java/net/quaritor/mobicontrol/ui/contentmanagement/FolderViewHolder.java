/*
 * Binds a folder row to the folder's title and pluralized counts of its total files and new files,
 * which are queried from ContentStorage by the folder's path each time a row is filled.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Plurals;
import net.quaritor.mobicontrol.content.ContentItem;
import net.quaritor.mobicontrol.content.ContentStorage;
import net.quaritor.mobicontrol.ui.ViewHolder;

class FolderViewHolder implements ViewHolder<ContentItem> {
	private final TextView textView;
	private final ContentStorage storage;
	private final Resources resources;
	private final TextView newFiles;
	private final TextView totalFiles;

	FolderViewHolder(Context context, ContentStorage storage, View parent) {
		this.storage = storage;
		this.resources = context.getResources();
		textView  = (TextView) parent.findViewById(Id.cm_folder_name);
		totalFiles = (TextView) parent.findViewById(Id.cm_folder_total_files);
		newFiles = (TextView) parent.findViewById(Id.cm_folder_new_files);
	}
	
	@Override
	public void fill(ContentItem data, int position) {
		textView.setText(data.getTitle());		
		
		// The counts are recomputed from storage on every bind rather than cached in the holder.
		int numbTotal = storage.countFilesInFolder(data.getPath());
		int numbNew = storage.countNewFilesInFolder(data.getPath());
			
		totalFiles.setText(resources.getQuantityString(Plurals.cm_files_in_folder, numbTotal, numbTotal));
		newFiles.setText(resources.getQuantityString(Plurals.cm_new_files_in_folder, numbNew, numbNew));
		
	}
}

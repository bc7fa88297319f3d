/*
 * Adapts a list of file versions to rows. Each row is inflated from the version layout and keeps a
 * VersionHolder in its tag, which is reused when the view is recycled. The holder reads this
 * adapter's selected version and locale date format.
 */
package net.quaritor.mobicontrol.ui.contentmanagement;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.text.DateFormat;
import java.util.List;

import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.content.ContentItem;

public class ContentVersionsAdapter extends ArrayAdapter<ContentItem> {
	final int selectedVersion;
	final DateFormat dateFormat;

	public ContentVersionsAdapter(Context context, List<ContentItem> objects, int selectedVersion) {
		// The layout resource is 0 because getView inflates rows itself and never uses the
		// default.
		super(context, 0, objects);
		this.selectedVersion = selectedVersion;
		dateFormat = android.text.format.DateFormat.getDateFormat(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VersionHolder holder;
		// A new row gets a new holder, and a recycled row reuses the one stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(getContext(), Layout.content_library_row_version, null);
			holder = new VersionHolder(this, convertView);
			convertView.setTag(holder);
		} else {
			holder = (VersionHolder) convertView.getTag();
		}

		holder.apply(getItem(position));
		return convertView;
	}
}

package net.quaritor.mobicontrol.ui.contentmanagement;

import net.quaritor.mobicontrol.content.ContentItem;

/**
 * Interface which describes listener for the click on the document.
 */
public interface DocumentClickListener {
	/**
	 * Action when document is click.
	 *
	 * @param document the document item click on.
	 * @param position the position of the document item.
	 */
	void onDocumentDetailsClick(ContentItem document, int position);

}

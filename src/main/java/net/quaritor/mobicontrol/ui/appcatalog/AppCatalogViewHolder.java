/*
 * Binds one catalog list row. The constructor looks up the row's child views once, and fill copies
 * an item's name, icon, developer, version, mandatory flag and sash into them. The download
 * button's label, background and clickability are derived from the item through
 * updateInstallButton, which fill calls at the end and the click handler calls again after marking
 * a non-store app as downloading. A click sends a download request for the item's package prefix
 * over the message bus through the requester created in the constructor.
 */
package net.quaritor.mobicontrol.ui.appcatalog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.quaritor.mobicontrol.appcatalog.AppCatalogItem;
import net.quaritor.mobicontrol.appcatalog.AppDownloadRequester;
import net.quaritor.mobicontrol.appcatalog.AppInstallState;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.ui.SashText;
import net.quaritor.mobicontrol.ui.ViewHolder;

/**
 * View holder for {@link AppCatalogItem} items.
 */

public class AppCatalogViewHolder implements ViewHolder<AppCatalogItem> {
    private final Context context;

    private final ImageView imageView;
    private final TextView textViewVendor;
    private final TextView textViewVersion;
    private final Button button;
    private final TextView title;
    private final SashText sashText;
    private final ImageView sashTextView;
    private final ImageView sash;
    private final TextView mandatoryView;

    /**
     * the download request listener for the app.
     */
    final AppDownloadRequester listener;

    /**
     * Instantiates a new app catalog list item holder.
     *
     * @param context    the context
     * @param messageBus the message bus
     * @param rootView   the root view of the list item
     * @param sashText the Sash Text
     */
    public AppCatalogViewHolder(final Context context,
                                final MessageBus messageBus,
                                final View rootView,
                                final SashText sashText) {
        this.context = context;
        this.sashText = sashText;
        // One requester per holder, and since holders are reused for recycled rows it serves every
        // item this row shows.
        listener = new AppDownloadRequester(messageBus);
        title = (TextView) rootView.findViewById(Id.friendlyName);
        imageView = (ImageView) rootView.findViewById(Id.cm_file_icon);
        textViewVendor = (TextView) rootView.findViewById(Id.vendor_name);
        textViewVersion = (TextView) rootView.findViewById(Id.fileName);
        mandatoryView = (TextView) rootView.findViewById(Id.version);
        button = (Button) rootView.findViewById(Id.downloadButton);
        sash = (ImageView) rootView.findViewById(Id.cm_notification);
        sashTextView = (ImageView) rootView.findViewById(Id.cm_notification_text);
    }

    /**
     * Gets the icon from file path or default if there isn't an icon available at the indicated path.
     *
     * @param fileName the absolute filename of the icon to retrieve
     * @return the drawable file
     */
    public static Drawable getIconFromFileOrDefault(final Context context, final String fileName) {
        // createFromPath gives null when the file is missing or cannot be decoded, and that case
        // falls back to the bundled default catalog icon.
        final Drawable drawable = Drawable.createFromPath(fileName);
        return (drawable != null) ? drawable : context.getResources().getDrawable(DrawableRes.app_cat_icon_def);
    }

    @Override
    public void fill(final AppCatalogItem item, final int position) {
        title.setText(item.getName());
        imageView.setImageDrawable(getIconFromFileOrDefault(context, item.getIconPath()));
        textViewVendor.setText(item.getDeveloper());
        textViewVersion.setText(context.getString(StringResourceIds.app_version, item.getVersion()));
        mandatoryView.setText(context.getString(StringResourceIds.str_app_cat_mandatory));
        // INVISIBLE rather than GONE keeps the label's space, so featured and non-featured rows
        // keep the same layout.
        mandatoryView.setVisibility(item.isFeatured() ? View.VISIBLE : View.INVISIBLE);
        if (item.isSelected()) {
            sash.setImageResource(DrawableRes.blue_sash);
            sashTextView.setImageBitmap(sashText.getBitmap(context.getString(StringResourceIds.cm_new)));
        }
        // A new listener replaces any earlier one on every fill, so a recycled row always acts on
        // the item it currently shows.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is refreshed before the request is sent, so a non-store app shows its
                // downloading label right away; store apps keep their current state.
                updateStatus();
                final String appId = item.getPackagePrefix();
                listener.requestDownload(appId);
            }

            private void updateStatus() {
                if (!item.isStoreApp()) {
                    item.setInstallState(AppInstallState.DOWNLOADING);
                    updateInstallButton(item);
                }
            }
        });
        updateInstallButton(item);
    }

    private void setAppCatalogButtonColor(AppCatalogItem item) {
        button.setBackgroundResource(item.isInstalled() ? DrawableRes.button_disabled : DrawableRes.download_button);
    }

    /* package */final void updateInstallButton(final AppCatalogItem item) {
        // While the install state reports itself in progress the button ignores taps, otherwise it
        // accepts them, which keeps a running download from being requested again.
        setAppCatalogButtonText(this.button, item);
        setAppCatalogButtonColor(item);
        if (isAppInProgress(item)) {
            button.setClickable(false);
        } else {
            button.setClickable(true);
        }
    }

    /**
     * Installed items show their state's message, free store apps show the Free label, free
     * non-store apps show their state's message, and paid items show the cost with two decimals,
     * e.g. a cost of 4.5 becomes "$4.50", formatted in the default locale.
     */
    private static void setAppCatalogButtonText(final TextView button, final AppCatalogItem item) {
        if (item.isInstalled()) { // an app is install and/or installing
            button.setText(item.getInstallState().getMsgId());
        } else if (item.isFree()) { // an app is free
            if (item.isStoreApp()) {
                button.setText(StringResourceIds.Free);
            } else {
                button.setText(item.getInstallState().getMsgId());
            }
        } else { // an app is paid
            button.setText(String.format("$%.2f", item.getCost()));
        }
    }

    private static boolean isAppInProgress(final AppCatalogItem item) {
        return item.getInstallState().isInProgress();
    }
}

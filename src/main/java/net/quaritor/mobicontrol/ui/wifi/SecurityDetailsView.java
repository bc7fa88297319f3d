/*
 * Base for the per-security panels of the configuration dialog: each one wraps a parent layout
 * that it shows or hides, and it reports edits to a listener with a validity flag. Subclasses fill
 * a WifiSettingsBuilder from their fields and refresh those fields from WifiSettings;
 * setWifiSettings simply forwards to updateUi.
 */
package net.quaritor.mobicontrol.ui.wifi;

import android.view.View;
import android.widget.LinearLayout;

import net.quaritor.mobicontrol.util.Preconditions;
import net.quaritor.mobicontrol.wifi.WifiSettings;
import net.quaritor.mobicontrol.wifi.WifiSettingsBuilder;

public abstract class SecurityDetailsView {
    private final LinearLayout parentView;

    private final ModificationListener listener;

    public SecurityDetailsView(LinearLayout parent, ModificationListener listener) {
        Preconditions.checkNotNull(listener, "listener parameter can't be null.");
        Preconditions.checkNotNull(parent, "parent parameter can't be null.");

        parentView = parent;
        this.listener = listener;
    }

    public void setWifiSettings(WifiSettings settings) {
        updateUi(settings);
    }

    public abstract void updateWifiSettings(WifiSettingsBuilder builder);

    public abstract void updateUi(WifiSettings settings);

    public LinearLayout getParentView() {
        return parentView;
    }

    public void hide() {
        parentView.setVisibility(View.GONE);
    }

    public void show() {
        parentView.setVisibility(View.VISIBLE);
    }

    /**
     * Passes on to the listener whether the current input is valid.
     */
    public void notifyModification(boolean validated) {
        if (listener != null) {
            listener.onModification(validated);
        }
    }
}

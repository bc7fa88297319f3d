/*
 * Keeps the clipboard empty while the feature is enabled. The constructor posts a task that
 * fetches the ClipboardManager on the handler's thread; setFeatureState then clears any current
 * clip, records the flag in memory and adds or removes this object as a clip-change listener. Each
 * later change with text is overwritten with a shared empty plain-text clip and a toast is sent.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.application;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.util.Preconditions;

/**
 * This feature disables the clipboard to access copied/pasted contents
 */
public class Enterprise30DisableClipboardFeature extends BaseFeature implements ClipboardManager.OnPrimaryClipChangedListener {
    /**
     * Built once and reused for every clear: a plain-text clip with an empty label and one empty
     * text item.
     */
    private static final ClipData EMPTY_CLIP = createEmptyClipData();

    private static final String TAG = "Enterprise30DisableClipboardFeature";

    private final Context context;
    /**
     * Null until the posted task runs; setFeatureState does nothing, not even updating enabled,
     * while it is null.
     */
    ClipboardManager clipboardManager;
    /**
     * Held only in memory and starts false, so this class does not restore the state across
     * process restarts.
     */
    private boolean enabled;

    private final RepeatedCommandGuard toaster;

    @Inject
    public Enterprise30DisableClipboardFeature(
            final Context context,
            final SettingsStorage settingsStorage,
            final RepeatedCommandGuard toaster,
            final Handler handler,
            final LogDispatcher logger) {
        super(settingsStorage, createKey("DisableClipboard"), logger);
        this.context = context;

        Preconditions.checkNotNull(handler, "handler parameter can't be null.");
        Preconditions.checkNotNull(toaster, "toaster parameter can't be null.");

        this.toaster = toaster;

        // the clipboard manager is obtained on the handler's thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the handler's thread, so the field may still be null when
                // setFeatureState is first called.
                clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                Preconditions.checkNotNull(clipboardManager, "clipboardManager parameter can't be null.");
            }
        });

    }

    @Override
    public boolean isFeatureEnabled() {
        return enabled;
    }

    @Override
    protected void setFeatureState(final boolean disabled) throws FeatureException {
        LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_30, "DisableClipboard", !disabled));
        if (clipboardManager != null) {
            // Clears an existing clip at the moment the restriction turns on, not only on later
            // changes.
            if (disabled && clipboardManager.hasPrimaryClip()) {
                getLogger().debugf("[%s] Emptying the clipboard due to server policy ..", TAG);
                clipboardManager.setPrimaryClip(EMPTY_CLIP);
            }

            enabled = disabled;
            getLogger().debugf("[%s] Updated feature restriction state to %s", TAG, enabled);

            // Listener registration follows the flag, so disabling stops the clearing in
            // onPrimaryClipChanged.
            if (isFeatureEnabled()) {
                clipboardManager.addPrimaryClipChangedListener(this);
            } else {
                clipboardManager.removePrimaryClipChangedListener(this);
            }
        }
    }

    @Override
    public String getToastMessage() {
        return context.getString(StringResourceIds.str_toast_disable_clipboard);
    }

    @Override
    public void onPrimaryClipChanged() {
        // Setting EMPTY_CLIP fires this callback again, but its text is empty, so the check fails
        // and the clear does not repeat.
        if (isFeatureEnabled() && !TextUtils.isEmpty(clipboardManager.getText()) && clipboardManager.hasPrimaryClip()) {
            getLogger().debugf("[%s] Emptying the clipboard due to server policy ..", TAG);
            clipboardManager.setPrimaryClip(EMPTY_CLIP);
            toaster.send(getToastMessage());
        }
    }

    private static ClipData createEmptyClipData() {
        final String mimeType = ClipDescription.MIMETYPE_TEXT_PLAIN;
        final String[] mimeTypes = new String[]{mimeType};
        final ClipDescription description = new ClipDescription("", mimeTypes);
        final ClipData.Item item = new ClipData.Item("");
        return new ClipData(description, item);
    }
}

/*
 * Reads the stored message service ID from settings and puts it under MsgServiceID. It is used for
 * full snapshots only.
 */
package net.quaritor.mobicontrol.snapshot;

import android.text.TextUtils;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.gcm.GcmHelper;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.util.ParameterMap;

public class MsgServiceIdItem implements SnapshotItem {

    public static final String KEY = "MsgServiceID";

    private final SettingsStorage settings;

    @Inject
    public MsgServiceIdItem(
            SettingsStorage settings) {
        this.settings = settings;
    }

    @Override
    public void add(ParameterMap snapshot) {
        // When the setting holds no string value, the text "-2" is used instead, so the key is
        // still sent. Only a stored empty string leaves the key out.
        final String msgServiceId = settings.getValue(GcmHelper.FULL_MSG_SERVICE_NAME).getString().or(String.valueOf(-2));
        if (!TextUtils.isEmpty(msgServiceId)) {
            snapshot.putString(KEY, msgServiceId);
        }
    }

    @Override
    public boolean isNeededForPartialSnapshot() {
        return false;
    }
}

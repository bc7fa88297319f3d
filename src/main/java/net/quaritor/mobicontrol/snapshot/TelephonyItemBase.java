package net.quaritor.mobicontrol.snapshot;

import android.content.ContentResolver;
import android.provider.Settings;

import net.quaritor.mobicontrol.hardware.TelephonyInfo;

/**
 * Base class for collector item that uses telephony, like International Mobile Subscriber Identity / phone
 * low-level values.
 */
public abstract class TelephonyItemBase implements SnapshotItem {

    private final TelephonyInfo telephony;
    private final ContentResolver resolver;

    public TelephonyItemBase(TelephonyInfo telephony, ContentResolver resolver) {
        this.telephony = telephony;
        this.resolver = resolver;
    }

    public TelephonyInfo getTelephony() {
        return telephony;
    }

    protected boolean isAirplaneModeOn() {
        // A missing setting reads as 0, so airplane mode counts as off; any non-zero value counts
        // as on.
        return Settings.System.getInt(resolver, Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }
}

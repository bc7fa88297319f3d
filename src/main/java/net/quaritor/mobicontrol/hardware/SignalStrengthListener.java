/*
 * Writes straight into the package-private converter list, signal field and logger of
 * DefaultTelephonyInfo, so the two classes share that state.
 */
package net.quaritor.mobicontrol.hardware;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.google.common.base.Optional;

import net.quaritor.mobicontrol.hardware.signal.SignalStrengthConverter;

/**
 * Keeps the signal strength of {@link DefaultTelephonyInfo} up to date: the first converter that
 * understands a reading gives its percentage, 0 when none does.
 */
class SignalStrengthListener extends PhoneStateListener {
    private final DefaultTelephonyInfo telephonyInfo;

    SignalStrengthListener(final DefaultTelephonyInfo telephonyInfo) {
        this.telephonyInfo = telephonyInfo;
    }

    @Override
    public void onSignalStrengthsChanged(final SignalStrength signalStrength) {
        int percentage = 0;
        // Converter order decides the result: the first present value wins, and later converters
        // are not asked.
        for (final SignalStrengthConverter converter : telephonyInfo.listeners) {
            final Optional<Integer> value = converter.toPercentage(signalStrength);
            if (value.isPresent()) {
                percentage = value.get();
                break;
            }
        }
        // The field is written even when no converter matched, so an unreadable reading resets the
        // stored signal to 0 instead of keeping the last value.
        telephonyInfo.signalStrength = percentage;
        telephonyInfo.logger.debugf("[SignalStrengthListener][onSignalStrengthsChanged] signal: %d%%", percentage);
    }
}

/*
 * Answers telephony questions from the TelephonyManager fetched once in the constructor, with
 * fixed fallbacks when that manager is null. On the post-startup lifecycle message it registers a
 * SignalStrengthListener for signal-strength changes on the injected Handler's thread.
 * getCellSignal returns the value held in the volatile signalStrength field, whose volatility
 * makes a write from another thread visible to readers. The converter set bound in HardwareModule
 * is kept in the package-visible listeners field.
 */
package net.quaritor.mobicontrol.hardware;

import android.Manifest;
import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.Set;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.hardware.signal.SignalStrengthConverter;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.Nullable;

/**
 * Implements {@link net.quaritor.mobicontrol.hardware.TelephonyInfo}.
 */
@Subscribe(filter = @ActionFilter(action = "net.quaritor.mobicontrol.lifecycle.post_startup"))
@ApiSpec(name = Manifest.permission.READ_PHONE_STATE,
        targetClass = TelephonyManager.class)
public class DefaultTelephonyInfo implements MessageReceiver, TelephonyInfo {

    /**
     * Telephony manager.
     */
    final TelephonyManager telephonyManager;

    /**
     * Current signal strength.
     */
    volatile int signalStrength;

    /**
     * Set of signal strength converters.
     */
    final Set<SignalStrengthConverter> listeners;

    /**
     * Thread on which the signal-strength listener is created and registered.
     */
    private final Handler handler;
    final LogDispatcher logger;

    /**
     * This is a message handler which will add a signal listener to the phone state.
     *
     * @param listeners Set of signal strength converters.
     * @param context Application context, used to obtain a TelephonyManager.
     * @param handler Message handler.
     */
    @Inject
    public DefaultTelephonyInfo(final Set<SignalStrengthConverter> listeners,
                                final Context context,
                                final Handler handler,
                                final LogDispatcher logger) {
        this.listeners = listeners;
        this.handler = handler;
        // May be null; every getter that uses it checks for null first and returns a fallback
        // instead.
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.logger = logger;
        logger.debugf("[DefaultTelephonyInfo] TelephonyManager is %s", telephonyManager == null ? "null" : "valid");
    }

    @Override
    public String getPhoneNumber() {
        // Falls back to an empty string when there is no manager; otherwise getLine1Number's
        // result is returned as is.
        final String result = telephonyManager == null ? "" : telephonyManager.getLine1Number();
        logger.debugf("[DefaultTelephonyInfo] Phone Number is '%s'", result);
        return result;
    }

    @Override
    public PhoneType getPhoneType() {
        return telephonyManager == null ? PhoneType.NONE : PhoneType.fromInteger(telephonyManager.getPhoneType());
    }

    @Override
    public int getCellSignal() {
        // Returns 0 without a telephony manager. Otherwise it returns the stored strength, which
        // is 0 until something writes to it.
        return Optional.fromNullable(telephonyManager).isPresent() ? signalStrength : 0;
    }

    @Override
    public boolean isRoaming() {
        // False when there is no telephony manager.
        return Optional.fromNullable(telephonyManager).isPresent() && telephonyManager.isNetworkRoaming();
    }

    @Override
    public String getCarrierName() {
        return Optional.fromNullable(telephonyManager).isPresent() ? telephonyManager.getNetworkOperatorName() : "";
    }

    @Override
    public long getMobileReceivedBytes() {
        // Read from TrafficStats, so this does not depend on the telephony manager.
        return TrafficStats.getMobileRxBytes();
    }

    @Override
    public long getMobileSentBytes() {
        return TrafficStats.getMobileTxBytes();
    }

    @Override
    @Nullable
    public String getImsi() {
        // Unlike getPhoneNumber and getCarrierName, this and getIccid return null rather than an
        // empty string when the manager is missing.
        return telephonyManager == null ? null : telephonyManager.getSubscriberId();
    }

    @Nullable
    @Override
    public String getIccid() {
        return telephonyManager == null ? null : telephonyManager.getSimSerialNumber();
    }

    @Override
    public void receive(final Message2 message) throws MessageException {
        // Registration is posted to the handler, so the listener is created and registered on the
        // handler's thread rather than the thread delivering the message. Each received message
        // registers a new listener instance.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Without a telephony manager no listener is added, so getCellSignal keeps
                // returning 0.
                if (telephonyManager != null) {
                    telephonyManager.listen(new SignalStrengthListener(DefaultTelephonyInfo.this), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
                }
            }
        });
    }
}

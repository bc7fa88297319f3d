/*
 * Wraps the platform telephony and telecom services for the call policy code. It reports whether
 * the device supports telephony and whether a call is ringing, and it ends the current call. Both
 * services are looked up once in the constructor. The class annotation lists the permission each
 * platform API needs, all with system visibility.
 */
package net.quaritor.mobicontrol.phone;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.annotation.ApiSpec;
import net.quaritor.mobicontrol.annotation.ApiVisibility;
import net.quaritor.mobicontrol.annotation.Permissions;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

@Permissions({
        @ApiSpec(permission = Manifest.permission.MODIFY_AUDIO_SETTINGS, visibility = ApiVisibility.System, target = AudioManager.class),
        @ApiSpec(permission = Manifest.permission.MODIFY_PHONE_STATE, visibility = ApiVisibility.System, target = TelecomManager.class),
        @ApiSpec(permission = Manifest.permission.READ_PHONE_STATE, visibility = ApiVisibility.System, target = TelephonyManager.class)
})
public class CallPolicyManager {


    private final Context context;
    private final TelephonyManager telephonyManager;
    private final LogDispatcher logger;


    private final TelecomManager telephonyService;

    @Inject
    CallPolicyManager(
            @NotNull Context context,
            @NotNull LogDispatcher logger) {

        this.context = context;
        this.logger = logger;

        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // blockCall ends calls through the telecom service.
        telephonyService = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }

    protected boolean isTelephonySupported() {
        // Telephony counts as supported only if the telephony service exists and the package
        // manager also reports the telephony feature.
        return  telephonyManager != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    protected boolean isIncomingCall() {
        // Only the ringing state counts, so an answered (off-hook) or idle line returns false.
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
    }

    protected boolean blockCall() {
        try {
            // endCall returns whether a call was ended. A SecurityException is logged and reported
            // as false rather than propagated to the caller.
            return telephonyService.endCall();
        } catch (SecurityException e) {
            logger.errorf(e.getMessage());
        }


        return false;
    }


}

/*
 * Motorola scanner control done entirely through broadcast intents on the actions declared below.
 * On the post_startup action, unless the device is an ET1 with the agent enrolled and ready, it
 * registers scannerReceiver for the scanner-list reply and broadcasts the enumerate request. The
 * receiver then sets the volatile flags that isActive and isAvailable read. enable and disable
 * switch the scanner input plugin, stop sends a soft-scan stop, and start and scan do nothing.
 */
package net.quaritor.mobicontrol.hardware.scanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;

import org.jetbrains.annotations.NotNull;

/**
 * Scanner state for Motorola devices. Both flags stay false until the scanner list broadcast comes
 * back; only the receiver below ever sets them: active when any scanner is listed, available when
 * the list is the camera scanner alone.
 */
@Singleton
@AutoRegister
public class MotorolaScannerManager implements ScannerManager {

    /**
     * Compared with Build.MANUFACTURER and Build.MODEL by exact, case-sensitive equals.
     */
    private static final String MANUFACTURER = "Motorola Solutions";
    private static final String DEVICE_MODEL = "ET1";

    //motorola ET1 api
    private static final String ACTION_SOFT_SCAN_TRIGGER = "com.zalvidor.emdk.datawedge.api.ACTION_SOFTSCANTRIGGER";
    /**
     * Holds the same string as EXTRA_SCANNER_PARAMETER, so stop, enable and disable all put their
     * command under one extra key.
     */
    private static final String EXTRA_PARAMETER = "com.zalvidor.emdk.datawedge.api.EXTRA_PARAMETER";
    private static final String ACTION_SCANNER_INPUT_PLUGIN = "com.zalvidor.emdk.datawedge.api.ACTION_SCANNERINPUTPLUGIN";
    private static final String EXTRA_SCANNER_PARAMETER = "com.zalvidor.emdk.datawedge.api.EXTRA_PARAMETER";
    private static final String ACTION_ENUMERATE_SCANNERS = "com.zalvidor.emdk.datawedge.api.ACTION_ENUMERATESCANNERS";
    /**
     * Action of the reply broadcast. scannerReceiver is registered for this action only, and
     * onReceive checks it again.
     */
    private static final String ACTION_ENUMERATED_SCANNER_LIST = "com.zalvidor.emdk.datawedge.api.ACTION_ENUMERATEDSCANNERLIST";
    /**
     * Extra that holds the String array of scanner names in the reply.
     */
    private static final String KEY_ENUMERATED_SCANNER_LIST = "DWAPI_KEY_ENUMERATEDSCANNERLIST";

    /**
     * Matched ignoring case, so "camera scanner" also counts.
     */
    private static final String CAMERA_SCANNER_NAME = "Camera scanner";

    private final Context context;
    /**
     * deviceState and enrollmentStatus are read only in shouldEnumerateScanners.
     */
    private final AgentManager deviceState;
    private final DiscoveryManager enrollmentStatus;
    private final LogDispatcher logger;

    /**
     * Written on the thread that runs onReceive and read by any caller of isActive or isAvailable.
     * volatile makes each write visible to those readers without locking.
     */
    volatile boolean active;
    volatile boolean available;

    @Inject
    public MotorolaScannerManager(@NotNull Context context, final AgentManager deviceState, final DiscoveryManager enrollmentStatus, final LogDispatcher logger) {
        this.context = context;
        this.deviceState = deviceState;
        this.enrollmentStatus = enrollmentStatus;
        this.logger = logger;
    }

    /**
     * Registers the receiver before sending the enumerate broadcast, so the reply cannot arrive
     * before the receiver is listening.
     */
    @Subscribe(value = @ActionFilter(value = "net.quaritor.mobicontrol.lifecycle.post_startup"))
    public void preStartup() {
        logger.debug("[MotorolaScannerManager][preStartup] - begin1");
        if (shouldEnumerateScanners()){
            logger.debug("[MotorolaScannerManager][preStartup] " +
                    "not ET1 device or agent is not enrolled - enumerating scanners");
            //fetch scanner list and continue with normal flow
            context.registerReceiver(scannerReceiver, new IntentFilter(ACTION_ENUMERATED_SCANNER_LIST));
            final Intent intent = new Intent();
            intent.setAction(ACTION_ENUMERATE_SCANNERS);
            context.sendBroadcast(intent);
        }else {
            logger.debug("[MotorolaScannerManager][preStartup] ET1 device and agent enrolled " +
                    "- do not enumerate scanners");
        }
        logger.debug("[MotorolaScannerManager][preStartup] - end");
    }

    // Only a Motorola ET1 device in the agent state checked below skips enumeration
    private boolean shouldEnumerateScanners() {
        // Example: an ET1 that is enrolled but whose agent is not ready still enumerates, because
        // all three checks must hold to skip.
        return !(isMotorolaEt1() && enrollmentStatus.isEnrolled() && deviceState.isReady());
    }

    private boolean isCameraScanner(@NotNull String[] scanners) {
        // Example: ["CAMERA SCANNER"] gives true, while ["Camera scanner", "Imager"] and an empty
        // array give false.
        return scanners.length == 1 && scanners[0].equalsIgnoreCase(CAMERA_SCANNER_NAME);
    }

    private boolean isMotorolaEt1() {
        final String deviceModel = Build.MODEL;
        final String manufacturer = Build.MANUFACTURER;

        logger.debugf("[EnrollmentActivity][isMotorolaET1] Detected device name is %s, manufacturer is %s",
                deviceModel, manufacturer);

        // Only an exact match on both model and manufacturer counts; another model from the same
        // manufacturer returns false.
        return DEVICE_MODEL.equals(deviceModel) && MANUFACTURER.equals(manufacturer);
    }

    /**
     * Reply handler for the enumerate request, registered only from preStartup.
     */
    private final BroadcastReceiver scannerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // set the scanner flags from the enumerated scanner list
                if (ACTION_ENUMERATED_SCANNER_LIST.equals(intent.getAction())) {
                    // available is cleared on every reply, but active is written only when the
                    // reply carries a scanner list. A reply without a list therefore keeps the
                    // previous active value and leaves available false.
                    available = false;
                    final Optional<Bundle> extras = Optional.fromNullable(intent.getExtras());
                    if (extras.isPresent()) {
                        final Optional<String[]> scanners = Optional.fromNullable(extras.get().getStringArray(KEY_ENUMERATED_SCANNER_LIST));
                        if (scanners.isPresent()) {
                            // Example: two scanners listed gives active true and available false;
                            // the camera scanner alone gives both true.
                            active = scanners.get().length > 0;
                            available = isCameraScanner(scanners.get());
                        }
                    }
                    logger.debugf("Scanner enumeration returned that camera scanner is %s and active", (available ? "" : "not "));
                }
            } catch (Exception exception) {
                // Any failure is logged here and does not propagate out of onReceive.
                Log.e("[MotorolaScannerManager][onReceive]", "Exception during connection to device scanners", exception);
            }
        }
    };

    /**
     * False until a reply has listed at least one scanner.
     */
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    /**
     * DataWedge reads on its own; the agent never waits for a read.
     */
    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public void start() {
        //nothing to reset
    }

    @Override
    public void stop() {
        // Asks the scanner service to stop any soft-triggered scan; no reply is awaited.
        final Intent intent = new Intent();
        intent.setAction(ACTION_SOFT_SCAN_TRIGGER);
        intent.putExtra(EXTRA_PARAMETER, "STOP_SCANNING");
        context.sendBroadcast(intent);
    }

    @Override
    public void enable() {
        // enable and disable send the same action and differ only in the ENABLE_PLUGIN or
        // DISABLE_PLUGIN parameter.
        final Intent intent = new Intent();
        intent.setAction(ACTION_SCANNER_INPUT_PLUGIN);
        intent.putExtra(EXTRA_SCANNER_PARAMETER, "ENABLE_PLUGIN");
        context.sendBroadcast(intent);
    }

    @Override
    public void disable() {
        final Intent intent = new Intent();
        intent.setAction(ACTION_SCANNER_INPUT_PLUGIN);
        intent.putExtra(EXTRA_SCANNER_PARAMETER, "DISABLE_PLUGIN");
        context.sendBroadcast(intent);
    }

    @Override
    public void scan(ScanResultListener scanResultListener) {
        //nothing to apply
    }
}

/*
 * Runs the install inside an Android service and waits for the device's completion broadcast.
 * onCreate registers one receiver for the two completion actions. Each start command runs the
 * installer, marks a result as pending and arms a 7-second timeout. Either the receiver handles
 * the result and calls stopSelf, or the timeout finds the result still pending and stops the
 * service. resultLocker makes each check and update of isResultChecked atomic.
 */
package net.quaritor.mobicontrol.xmlapi;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class MotoMdmXmlApiService extends Service {

	private static final String MDM_RESULT_COMPLETE = "com.zalvidor.emdk.mdmadmin.MDMRESULT_COMPLETE";
	private static final String PARSE_COMPLETE = "com.zalvidor.emdk.proxyframework.settingsparser.PARSE_COMPLETE";


    @Inject
    MdmXmlConfigurationInstaller configInstaller;
    @Inject
    LogDispatcher logger;

    /**
     * Milliseconds to wait after each start command before giving up on a result.
     */
    private static final long TIMEOUT_FOR_RESULT = 7000;
    final Object resultLocker = new Object();
    boolean isResultChecked;

    public MotoMdmXmlApiService() {
        // Android builds services through this no-argument constructor, so fields are injected
        // from the application injector here; the flag starts true so a broadcast before any
        // install is ignored.
        BaseApplication.getInjector().injectMembers(this);
        isResultChecked = true;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		registerListeners();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterListener();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void unregisterListener() {
		unregisterReceiver(checkResultBroadcastReceiver);
	}

	private void registerListeners() {
		registerReceiver(checkResultBroadcastReceiver, new IntentFilter(MDM_RESULT_COMPLETE));
		// One receiver object under two filters; the single unregisterReceiver call in onDestroy
		// removes both.
		registerReceiver(checkResultBroadcastReceiver, new IntentFilter(PARSE_COMPLETE));
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		super.onStartCommand(intent, flags, startId);

        handleCommand(intent);

		return START_STICKY;
	}

    private void handleCommand(final Intent intent) {
        // a sticky restart delivers a null intent
        if (intent != null && MdmXmlApiProcessor.ACTION_MDM_CONFIG_INSTALL.equals(intent.getAction())) {
            installDeviceConfiguration(intent.getStringExtra("configfile"), intent.getStringExtra("outFolder"));
        }
        // The timeout is armed on every start, even when no install ran, and only acts if a result
        // is still pending when it fires.
        deadLockPrevention();
    }

    private void deadLockPrevention() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (resultLocker) {
                    if (!isResultChecked) {
                        logger.errorf("[%s][deadLockPrevention] wait [%s] result timeout expire ... ", getClass(), configInstaller.getClass());
                        MotoMdmXmlApiService.this.stopSelf();

                    }
                }
            }
        }, TIMEOUT_FOR_RESULT);
    }

    private void installDeviceConfiguration(final String xmlConfigurationFileName, final String outFolder) {
        synchronized (resultLocker) {
            configInstaller.execute(xmlConfigurationFileName, outFolder);
            // Marks a result as pending even when execute only logged a signing failure.
            isResultChecked = false;
        }
    }

    //--------------------------------- Receivers --------------------------------------------------

    private final BroadcastReceiver checkResultBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            String resultFile;

            // The action selects which result file name the helper backs up and parses.
            if (MDM_RESULT_COMPLETE.equals(intent.getAction())) {
                resultFile = MdmXmlHelper.MOTO_MDM_RESULTS_FILE_NAME;

            } else if (PARSE_COMPLETE.equals(intent.getAction())) {
                resultFile = MdmXmlHelper.MOTO_PARSE_FILE_NAME;

            } else {
                logger.errorf("Received unexpected intent %s. We didn't subscribe for it.", intent.getAction());
                return;
            }

            synchronized (resultLocker) {
                // Only the first result for a pending install is handled; later broadcasts find
                // the flag true and are ignored.
                if (!isResultChecked) {
                    isResultChecked = true;
                    configInstaller.onResult(resultFile);
                    // Stopping the service ends MdmXmlApiProcessor's polling loop and frees its
                    // executor thread.
                    MotoMdmXmlApiService.this.stopSelf();
                }
            }
        }
    };
}

/*
 * Starts an MDM configuration install on a background executor and keeps that executor's thread
 * busy until the install service has finished. installMdmConfiguration first makes sure the master
 * certificate is present, then submits a task. The task sends MotoMdmXmlApiService an intent
 * carrying the config file and output folder, then polls the running services every two seconds
 * until that service is gone. The caller gets true at once, whatever the later outcome.
 */
package net.quaritor.mobicontrol.xmlapi;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

import net.quaritor.mobicontrol.certificate2.MasterCertificateInstaller;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class MdmXmlApiProcessor {

    public static final String ACTION_MDM_CONFIG_INSTALL = "net.quaritor.mobicontrol.MDM_CONFIG_INSTALL";
    /**
     * Poll interval in milliseconds between checks for the running install service.
     */
    private static final int DELAY_FOR_RESULT = 2000;

    private final Context context;
    private final ExecutorService executor;
    private final MasterCertificateInstaller masterCertificateHandler;
    final LogDispatcher logger;

	@Inject
	public MdmXmlApiProcessor(final Context context, LogDispatcher logger, @XmlApiExecutor final ExecutorService executor,
            final MasterCertificateInstaller masterCertificateHandler) {
		this.context = context;
        this.logger = logger;
		this.executor = executor;
		this.masterCertificateHandler = masterCertificateHandler;
	}

	public boolean installMdmConfiguration(final String xmlFileName, final String outFolder) {
        if(masterCertificateHandler.isMasterCertificateAbsent()) {
            masterCertificateHandler.installMasterCertificate();
        }

		xmlApiExecutor(new Callable() {
			@Override
			public Object call() {
				return installMdmConfigInternal(xmlFileName, outFolder);
			}
		});
		// Returned without waiting: failures inside the task are only logged, so true means the
		// work was queued, not that it succeeded.
		return true;
	}

	private void xmlApiExecutor(final Callable callable) {
		executor.submit(new Callable<Void>() {
			@Override
			public Void call() {
                try {
                    // An exception from starting the service is logged and the wait below still
                    // runs, so the submitted task always completes normally.
                    callable.call();
                } catch (Exception e) {
                    logger.errorf("[%s][xmlApiExecutor] failed: ",getClass(), e);
                }
                waitForInstallationComplete();
                return null;
            }
		});
	}

    final void waitForInstallationComplete() {
        // The do-while sleeps once before the first check, which gives the started service time to
        // appear in the running list; an interrupt is logged and polling continues.
        do {
            try {
                Thread.sleep(DELAY_FOR_RESULT);
            } catch (InterruptedException e) {
                logger.errorf("[%s][waitForInstallationComplete] failed: ", getClass(), e);
            }
        } while (isInstallationServiceRunning());
    }

    private boolean isInstallationServiceRunning() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service, so no limit can cut off the entry
        // matched by class name.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (MotoMdmXmlApiService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    final Boolean installMdmConfigInternal(final String configFile, final String outFolder) {

        logger.debugf("[%s][installMdmConfigInternal] Starting internal service to install mdm configuration xml", getClass());

        final Intent serviceIntent = new Intent(context, MotoMdmXmlApiService.class);
        serviceIntent.setAction(ACTION_MDM_CONFIG_INSTALL);
        serviceIntent.addCategory(Intent.CATEGORY_DEFAULT);
        serviceIntent.putExtra("configfile", configFile);
        serviceIntent.putExtra("outFolder", outFolder);

        context.startService(serviceIntent);

        return true;
    }
}

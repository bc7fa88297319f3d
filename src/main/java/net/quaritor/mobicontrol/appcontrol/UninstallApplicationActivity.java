/*
 * Asks the system to uninstall the package named by the "packageName" intent extra, then clears
 * the pending uninstall request once the package is gone. onCreate injects members and then takes
 * one of two paths. If the package is still installed, it starts the system ACTION_DELETE screen
 * for a result. If not, it cleans up at once and finishes. onActivityResult checks installation
 * again rather than reading resultCode.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.logging.LogDispatcher;

public class UninstallApplicationActivity extends Activity {

    @Inject
    private ApplicationInstallationService applicationInstallationService;

    @Inject
    private LogDispatcher logger;

    /**
     * Set from the intent extras in onCreate and read by onActivityResult and
     * isApplicationInstalled, so it must be set before either of them runs.
     */
    private String packageName;

    @Inject
    private GenericProgramControlProcessor programControlProcessor;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Members are injected by hand here, so the @Inject fields stay null until this line runs;
        // the logger is used only after it.
        BaseApplication.getInjector().injectMembers(this);

        logger.debug("[UninstallApplicationActivity][onCreate] - begin");
        Bundle configData = getIntent().getExtras();
        packageName = configData.getString("packageName");

        if (isApplicationInstalled()) {
            // ACTION_DELETE takes the target as a package: URI, e.g. "com.example.app" becomes
            // package:com.example.app.
            Uri packageUri = Uri.parse("package:" + packageName);
            Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);

            // Request code 0 is never checked in onActivityResult; any result leads to the
            // installation check there.
            startActivityForResult(uninstallIntent, 0);
        } else {
            programControlProcessor.cleanupUninstallationRequest(packageName);
            finish();
        }
        logger.debug("[UninstallApplicationActivity][onCreate] - end");
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        logger.debugf("[UninstallApplicationActivity][onActivityResult] - begin - resultCode: %s", resultCode);
        super.onActivityResult(requestCode, resultCode, data);

        // Installation state, not resultCode, decides the outcome. If the user cancels the system
        // dialog, the package stays installed and the uninstall request is left in place.
        if (isApplicationInstalled()) {
            logger.debugf("[UninstallApplicationActivity][onActivityResult] - application '%s' was not uninstalled", packageName);
        } else {
            logger.debugf("[UninstallApplicationActivity][onActivityResult] - application '%s' was uninstalled", packageName);
            programControlProcessor.cleanupUninstallationRequest(packageName);
        }

        finish();
    }

    /**
     * A failed lookup is logged and reported as not installed. onCreate then cleans up the request
     * and finishes instead of starting the uninstall screen.
     */
    private boolean isApplicationInstalled() {
        boolean appInstalled = false;

        try {
            appInstalled = applicationInstallationService.isApplicationInstalled(packageName);
        } catch (ApplicationServiceException e) {
            logger.debugf("[UninstallApplicationActivity][isApplicationInstalled] - failed to check if application installed"
                    + packageName, e);
        }

        return appInstalled;
    }
}

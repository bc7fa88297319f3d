/*
 * Shows a policy dialog offering to install an application and, when OK is pressed, asks the
 * installation service to install the package named in the launching intent into internal memory.
 */
package net.quaritor.mobicontrol.ui;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationService;
import net.quaritor.mobicontrol.appcontrol.ApplicationServiceException;
import net.quaritor.mobicontrol.appcontrol.StorageType;
import net.quaritor.mobicontrol.common.StringResourceIds;

public class GenericInstallDialogActivity extends PolicyDialogActivity {

    /**
     * Intent extra holding the package name; getStringExtra yields null when it is absent.
     */
    public static final String EXTRA_PACKAGE_NAME = "packageName";

    @Inject
    private ApplicationInstallationService applicationInstallationService;

    @Override
    protected void setTextMessages(final MessageBoxDialog messageBoxDialog) {
        messageBoxDialog.setTitle(getString(StringResourceIds.str_install_generic_dialog_title));
        messageBoxDialog.setMessage(getString(StringResourceIds.str_install_generic_dialog_message));

    }

    @Override
    protected void onMessageBoxOkPressed() {
        // An ApplicationServiceException is logged and not rethrown, so the OK handler always
        // returns normally.
        try {
            final String appPackage = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
            getLogger().infof("[GenericInstallDialogActivity][onMessageBoxOkPressed] - installing the application: %s", appPackage);
            applicationInstallationService.installApplication(appPackage, StorageType.INTERNAL_MEMORY);
        } catch (ApplicationServiceException e) {
            getLogger().errorWithCause("[GenericInstallDialogActivity][onMessageBoxOkPressed] - failed!", e);
        }
    }

}

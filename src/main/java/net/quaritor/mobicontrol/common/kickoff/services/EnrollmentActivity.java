/*
 * Shows the enrollment form and routes its lifecycle, key and validation events to the injected
 * form, enrollment controller and barcode scanner helper. Whenever a kickoff configuration is
 * still running, onCreate and onResume send the user to the kickoff screen. After each resume the
 * screen checks for compatibility mode, a non-primary user, a competing agent in installer builds
 * and an unenrollment by an administrator. Each of these checks can open a dialog that ends the
 * screen. The scanner is started on create and after resume. It is shut down on stop, on destroy
 * or when a trigger key is released, unless the form has launched mobiscan. Scan results are
 * always written into the form's scan field on the UI thread.
 */
package net.quaritor.mobicontrol.common.kickoff.services;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.inject.Inject;

import net.quaritor.comm.CommunicationManager;
import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.admin.DeviceAdminException;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.common.BoolRes;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.discovery.DiscoveryManager;
import net.quaritor.mobicontrol.hardware.scanner.ScanResultListener;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.model.DetectedConfiguration;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.multiuser.PrimaryUserService;
import net.quaritor.mobicontrol.ui.EventLogActivity;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;
import net.quaritor.mobicontrol.ui.dialog.SafeProgressDialog;
import net.quaritor.mobicontrol.ui.widget.PopupMenu;
import net.quaritor.ssl.TrustDialogManager;

import java.util.List;

@SuppressWarnings("deprecation")
public class EnrollmentActivity extends BaseEnrollmentActivity {


    /**
     * Both constants are compared for exact, case-sensitive equality with Build.MANUFACTURER and
     * Build.MODEL.
     */
    private static final String MOTOROLA_MANUFACTURER_NAME = "Motorola Solutions";
    private static final String ET1 = "ET1";
    /**
     * This field hides the protected field of the same name in BaseEnrollmentActivity. Code in
     * this class reads this one, while setupAndStartEnrollment reads the inherited one. Each is
     * filled by the injectMembers call in onCreate.
     */
    @Inject private EnrollmentReadyCallback configurationManager;

    @Inject LogDispatcher logger;
    @Inject private AgentManager agentManager;
    @Inject private CommunicationManager communicationManager;
    @Inject private TrustDialogManager userTrustManager;
    @Inject DeviceAdministrationManager deviceAdministrationManager;
    /**
     * All lifecycle and error calls go through the BaseEnrollmentActivityController type.
     */
    @Inject private BaseEnrollmentActivityController enrollmentController;
    @Inject protected ScannerHelper controller;
    @Inject EnrollmentForm enrollmentForm;

    @Inject private DiscoveryManager discoveryManager;
    @Inject private PrimaryUserService multiUserService;
    @Inject private AgentConfiguration agentConfiguration;
    /**
     * popupMenu is set by initPopupMenu in onCreate, and dispatchKeyEvent depends on it.
     * progressDialog is also created in onCreate and is reused by both URL-validation callbacks.
     */
    private PopupMenu popupMenu;
    SafeProgressDialog progressDialog;

    @Override
    protected void onPause() {
        super.onPause();
        enrollmentForm.onPause();
        // The top activity of the most recent running task is looked up only for the debug log
        // line below.
        ComponentName componentInfo = ((ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).
                getRunningTasks(1).get(0).topActivity;
        logger.debug("[EnrollmentActivity][onPause]" + " top activity:" + componentInfo.getClassName() + componentInfo.hashCode());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injected fields stay null until this call, so nothing below may run before it.
        BaseApplication.getInjector().injectMembers(this);
        setContentView(Layout.enrollment);

        // Phones are locked to portrait. Tablets, which include the Motorola ET1, keep free
        // rotation.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // While a kickoff configuration runs, its screen is started at once, but onCreate still
        // carries on below.
        if (!this.configurationManager.isStopped()) {
            startKickoffActivity();
        }


        // Installer builds swap in the installer logo. When an McSetup file is present, they
        // connect straight away without waiting for form input.
        if (discoveryManager.isInstaller()) {
            ImageView logo = (ImageView) findViewById(Id.mobiLogo);
            logo.setImageResource(DrawableRes.installerlogo);

            if (agentManager.hasMcSetupFile()) {
                logger.debug("[EnrollmentActivity][onCreate] Start with McSetup file");
                communicationManager.connect();
            }
        }

        // The controller is attached before the form delegate is created, and both get this
        // activity.
        enrollmentController.onCreate(this);
        //Delegate to enrollment form to handle form input
        enrollmentForm.onCreate(this, savedInstanceState, this);
        // Views may only be changed on the UI thread, so the listener posts each scan result
        // through runOnUiThread before writing it into the scan field.
        controller.startScanner();
        controller.resetScanner();
        controller.setScannerListener(new ScanResultListener() {
            @Override
            public void onScanResult(final String result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        logger.debug("[EnrollmentActivity][handing] |" + result);
                        enrollmentForm.getScanField().setText(result);
                    }
                });
            }
        });

        progressDialog = SafeProgressDialog.create(this, getString(StringResourceIds.str_enrollment_url_validation));
        initPopupMenu();
        logger.debug("[EnrollmentActivity][onCreate] Intent that started activity:" + getIntent().toString());
    }

    private void initPopupMenu() {
        // The menu gets an extra event-log entry. onMenuItemSelected does not inspect v, so
        // selecting any item opens EventLogActivity.
        this.popupMenu = new PopupMenu(this) {
            @Override
            protected List<Button> onCreatePopupMenu() {
                final List<Button> items = super.onCreatePopupMenu();
                final Button eventLog = newItem();
                eventLog.setText(EnrollmentActivity.this.getString(StringResourceIds.str_tab_log));
                items.add(eventLog);
                return items;
            }

            @Override
            protected void onMenuItemSelected(final View v) {
                super.onMenuItemSelected(v);
                EnrollmentActivity.this.startActivity(new Intent(EnrollmentActivity.this.getApplicationContext(), EventLogActivity.class));
            }
        };
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        final boolean handled;
        final int keyCode = event.getKeyCode();
        final int keyAction = event.getAction();

        // Only the key release toggles the menu. The matching ACTION_DOWN for the menu key falls
        // through to the default dispatch.
        if (keyCode == KeyEvent.KEYCODE_MENU && keyAction == KeyEvent.ACTION_UP) {
            this.popupMenu.togglePopupMenu();
            handled = true;
        } else {
            handled = super.dispatchKeyEvent(event);
        }

        return handled;
    }

    /**
     * The screen counts as a tablet when the isTablet boolean resource is true or when the device
     * matches the ET1 model and manufacturer.
     */
    public boolean isTablet() {
        // the Motorola ET1 is treated as a tablet as well
        boolean tablet = getResources().getBoolean(BoolRes.isTablet) || isMotorolaET1();
        logger.debugf("[EnrollmentActivity][isTablet] Tablet: %s", tablet);
        return tablet;
    }

    private boolean isMotorolaET1() {
        final String deviceName = Build.MODEL;
        final String manufacturer = Build.MANUFACTURER;
        logger.debugf("[EnrollmentActivity][isMotorolaET1] Detected device name is %s, manufacturer is %s", deviceName, manufacturer);
        return deviceName.equals(ET1) && manufacturer.equals(MOTOROLA_MANUFACTURER_NAME);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is checked on every resume as well as in onCreate. Returning here while a kickoff
        // configuration runs sends the user back to the kickoff screen.
        if (!this.configurationManager.isStopped()) {
            startKickoffActivity();
        }

        // The trust dialog manager is pointed at this activity on every resume. onDestroy releases
        // it with resetActivity.
        userTrustManager.setActivity(this);
        enrollmentForm.onResume();
        controller.resetScanner();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        Intent intent = getIntent();
        logger.debug("[EnrollmentActivity][onPostResume] Intent that started activity:" + intent.toString());
        // The checks run in this order after each resume, and each one can open its own dialog.
        // Several dialogs can appear at once, for example both the compatibility message and the
        // non-primary user message.
        checkForCompatibilityMode();
        checkMultiUserCompatibility();
        if (discoveryManager.isInstaller()) {
            logger.debug("[EnrollmentActivity][onPostResume] This is installer");
            checkForConcurrentGenericAgent();
        }
        this.checkForUnenrolledByAdmin();
        controller.startScanner();
        controller.resetScanner();
    }

    private void checkForUnenrolledByAdmin() {
        // The flag is cleared right after the dialog is shown, so the unenrollment notice appears
        // only once and not on every later resume.
        if (enrollmentController.isUnEnrolledByAdmin()) {
            final SafeDialog.Builder builder = new SafeDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Translucent_NoTitleBar));
            builder.setMessage(getString(StringResourceIds.unenrolled_by_admin));
            builder.setPositiveButton(StringResourceIds.messagebox_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
            enrollmentController.removeUnenrolledByAdmin();
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        enrollmentForm.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A running mobiscan session keeps the scanner alive. Otherwise the scanner is released
        // both here and in onStop.
        if (!enrollmentForm.isMobiscanLaunched()) {
            controller.shutdownScanner();
        }
        userTrustManager.resetActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!enrollmentForm.isMobiscanLaunched()) {
            controller.shutdownScanner();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so the back key does not finish this activity by
        // default. The controller and the form decide what happens, in that order.
        enrollmentController.onBackPressed();
        enrollmentForm.onBackPressed();
    }

    @Override
    public void onValidationError(final String message) {
        enrollmentController.showToastError(message);
    }

    /**
     * A touch outside does not close this box. Both the Close button and any dismissal finish the
     * activity, so enrollment cannot go on while another agent is installed.
     */
    private void showCancelBox() {
        final SafeDialog.Builder builder = new SafeDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Translucent_NoTitleBar));
        builder.setMessage(StringResourceIds.detecting_anther_agent_message);
        builder.setCancelOnTouchOutside(false);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(final DialogInterface dialog) {
                finish();
            }
        });
        builder.setPositiveButton(StringResourceIds.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                finish();
            }
        });
        builder.create().show();
    }

    private void checkForConcurrentGenericAgent() {
        if (discoveryManager.isAnotherAgentInstalled()) {
            logger.debugf("[EnrollmentActivity][checkForConcurrentGenericAgent] Show cancel box another agent has been installed %s", discoveryManager.getInstalledAgentName());
            showCancelBox();
        }
    }

    private void checkForCompatibilityMode() {
        DetectedConfiguration detected = agentConfiguration.getDetectedConfiguration();
        if (detected.contains(DeviceModel.COMPATIBILITY)) {
            logger.debug("[EnrollmentActivity] Compatibility mode found, launching message box");
            showSafeDialog(detected.getCompatibilityMessageId());
        }
    }

    /**
     * OK finishes the screen. Uninstall first turns off device admin if it is active, because
     * Android does not let an active device admin app be uninstalled. If turning it off fails, the
     * error is logged and the uninstall request is still sent.
     */
    private void showSafeDialog(final int messageId) {
        final SafeDialog.Builder builder = new SafeDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Translucent_NoTitleBar));
        builder.setMessage(messageId);

        builder.setPositiveButton(StringResourceIds.messagebox_ok,
                          new DialogInterface.OnClickListener() {
                              public void onClick(final DialogInterface dialog, final int id) {
                                  finish();
                              }
                          }
        );

        builder.setNegativeButton(StringResourceIds.str_uninstallApp,
                          new DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(final DialogInterface dialog, final int id) {
                                  if (deviceAdministrationManager.isAdminActive()) {
                                      try {
                                          deviceAdministrationManager.disableAdmin();
                                      } catch (DeviceAdminException e) {
                                          logger.errorWithCause("[EnrollmentActivity.showSafeDialog][onClick] Error disabling admin mode", e);
                                      }
                                  }

                                  // ACTION_DELETE with a package: URI for this app's own package
                                  // asks the system to uninstall it.
                                  final Uri uri = Uri.parse(String.format("package:%s", getPackageName()));
                                  final Intent intent = new Intent(Intent.ACTION_DELETE, uri);
                                  startActivity(intent);
                              }
                          }
        );

        builder.show();
    }

    /**
     * Close cancels the dialog, and the cancel listener also handles the back key. Either way the
     * dialog is dismissed and the activity finishes, so a secondary user cannot stay on this
     * screen.
     */
    private void checkMultiUserCompatibility() {
        if (!multiUserService.isPrimaryUser()) {
            SafeDialog.Builder b = new SafeDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Translucent_NoTitleBar));
            b.setMessage(StringResourceIds.non_primary_user_not_supported);
            b.setPositiveButton(StringResourceIds.close, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    dialog.cancel();
                }
            });
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
            b.show();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            // Every KEYCODE_UNKNOWN press is reported as handled, including scan codes outside the
            // trigger set. All other keys go to the default handling.
            case KeyEvent.KEYCODE_UNKNOWN:
                // hardware scanner trigger keys
                if (event.getScanCode() == 148 || event.getScanCode() == 87 || event.getScanCode() == 8) {
                    // Pressing a trigger key installs a listener that writes results into the scan
                    // field on the UI thread.
                    controller.setScannerListener(new ScanResultListener() {
                        @Override
                        public void onScanResult(final String result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    enrollmentForm.getScanField().setText(result);
                                }
                            });
                        }
                    });
                }
                break;

            default:
                handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        boolean handled = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_UNKNOWN:
                // hardware scanner trigger keys
                if (event.getScanCode() == 148 || event.getScanCode() == 87 || event.getScanCode() == 8) {
                    // Releasing a trigger key shuts the scanner down. The next press installs a
                    // new listener.
                    controller.shutdownScanner();
                }
                break;

            default:
                handled = super.onKeyUp(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onStartValidateUrl() {
        // The validation callbacks can arrive from any thread, so the shared progress dialog is
        // always shown and dismissed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void onEndValidateUrl() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgressDialog(progressDialog);
            }
        });
    }

    @Override
    protected LogDispatcher getLogger() {
        return this.logger;
    }

}

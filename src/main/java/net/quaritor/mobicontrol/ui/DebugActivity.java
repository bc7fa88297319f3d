/*
 * Developer tools screen. It shows the package name and lets the user pick a device model and
 * remote control type, apply them, and restart. It also offers an SD card spinner, an uninstall
 * flow that drops device admin first, a link to the settings database view, and a wipe request
 * sent on the bus. Injected members are filled in onCreate after the layout is set and before any
 * view is populated. The SD card adapter is created in onCreate and released in onDestroy.
 */
package net.quaritor.mobicontrol.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.admin.DeviceAdminException;
import net.quaritor.mobicontrol.admin.DeviceAdministrationManager;
import net.quaritor.mobicontrol.agent.AgentManager;
import net.quaritor.mobicontrol.agent.PackageName;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageOptions;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.model.AgentConfigurationManager;
import net.quaritor.mobicontrol.model.DetectedConfiguration;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.model.RemoteControlType;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.toast.ToastNotifier;

public class DebugActivity extends Activity {
    private static final String PACKAGE_STRING_PREFIX = "Package: ";

    @Inject
    DeviceAdministrationManager deviceAdministrationManager;
    @Inject
    AgentConfigurationManager agentConfigurationManager;
    @Inject
    AgentConfiguration agentConfiguration;
    @Inject
    LogDispatcher logger;
    @Inject
    private ToastNotifier toastManager;
    @Inject
    private MessageBus messageBus;
    @Inject
    private AgentManager agentManager;
    @Inject
    @PackageName
    private String packageNameString;
    /**
     * Created in onCreate and released in onDestroy.
     */
    private SdCardSpinnerAdapter sdCardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.debug);

        // Must run before the package name and the spinners below are filled, since they read
        // injected fields.
        BaseApplication.getInjector().injectMembers(this);

        final TextView packageTextView = (TextView) findViewById(Id.debug_package_name);
        packageTextView.setText(PACKAGE_STRING_PREFIX + packageNameString);

        createApiSwitchImplementations();
        createSdCardSpinnerAdapter();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdCardAdapter.release();
    }

    private void createApiSwitchImplementations() {
        final Spinner mdmSpinner = (Spinner) findViewById(Id.mdm_spinner);
        final Spinner rcSpinner = (Spinner) findViewById(Id.rc_spinner);
        // The spinners list the models and remote control types the current agent configuration
        // supports.
        populateMdmSpinner(agentConfiguration.getMdmConfiguration().getSupportedModels(), mdmSpinner);
        populateRcSpinner(agentConfiguration.getRcConfiguration().getSupportedTypes(), rcSpinner);

        final Button button = (Button) findViewById(Id.btnSwitch);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabled so a second tap cannot apply the configuration again while the restart
                // is under way.
                button.setEnabled(false);
                DeviceModel newModel = (DeviceModel) mdmSpinner.getSelectedItem();
                // Applies the chosen model's configuration, then the remote control type, then
                // rolls back and restarts. Both choices are saved before the restart.
                DetectedConfiguration detectedConfiguration = agentConfiguration.getMdmConfiguration().createConfiguration(newModel);
                agentConfigurationManager.applyConfiguration(detectedConfiguration);
                RemoteControlType newRcType = (RemoteControlType) rcSpinner.getSelectedItem();
                agentConfigurationManager.applyRemoteControlType(newRcType);

                BaseApplication.rollbackAndRestart();
            }
        });
    }

    private void populateMdmSpinner(Set<DeviceModel> models, Spinner spinner) {
        // The set is copied into a list for the adapter, so item order follows the set's iteration
        // order.
        final MdmSpinnerAdapter adapter = new MdmSpinnerAdapter(this, new ArrayList<DeviceModel>(models),
                Layout.spinner_item);

        spinner.setAdapter(adapter);
    }

    private void populateRcSpinner(final List<RemoteControlType> types, final Spinner spinner) {
        final RcSpinnerAdapter adapter = new RcSpinnerAdapter(this,
                types,
                Layout.spinner_item);
        spinner.setAdapter(adapter);
    }

    private void createSdCardSpinnerAdapter() {
        // Taken straight from the injector. A null result is logged, and the adapter is still
        // built with it.
        final StorageController storageController = BaseApplication.getInjector().getInstance(StorageController.class);
        if (storageController == null) {
            logger.errorf("Could not check SD card, couldn't find manager");
        }

        Spinner spinner = (Spinner) (findViewById(Id.spinnerSDCard));
        sdCardAdapter = new SdCardSpinnerAdapter(this, Id.spinnerSDCard, Id.sdCardSwitch, storageController,
                toastManager,
                logger);
        spinner.setAdapter(sdCardAdapter);
    }

    public void uninstallClick(final View view) {
        // An active device admin is turned off before the uninstall request. Reactivation is
        // disabled first so the agent does not turn admin back on.
        if (deviceAdministrationManager.isAdminActive()) {
            disableDeviceAdminReactivation();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        deviceAdministrationManager.disableAdmin();
                    } catch (DeviceAdminException e) {
                        // A failure to disable admin is only logged, and the uninstall request
                        // below still goes out.
                        logger.errorWithCause("Exception:", e);
                    }
                }
            });
        }

        // Builds a "package:" URI for this app, such as package:com.example, and opens the system
        // uninstall screen for it.
        Uri uri = Uri.parse(String.format("package:%s", this.getPackageName()));
        startActivity(new Intent(Intent.ACTION_DELETE, uri));
    }

    private void disableDeviceAdminReactivation() {
        agentManager.setAdminReactivationEnabled(false);
    }

    public void startStatusActivity(final View view) {
        final Intent intent = new Intent(this, DatabaseActivity.class);
        // NO_HISTORY removes the database screen from the back stack once the user leaves it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        startActivity(intent);
    }

    public void clearDatabaseClick(final View view) {
        // Requests an agent wipe by sending the agentWipe destination with default options.
        messageBus.sendMessage(Message2.create("net.quaritor.mobicontrol.agentWipe"), MessageOptions.defaultOptions());
    }
}

/*
 * Builds and refreshes the device-details list: header, enrollment and agent status, agent and MDM
 * versions, cellular and Wi-Fi details, and an event-log entry. onActivityCreated injects
 * dependencies, then builds the item list and starts GetExtraInfoTask to fill the slower values
 * off the UI thread. onResume and onPause register and unregister the message-bus and phone-state
 * listeners as a pair. Each bus message re-reads the state machine and enrollment model and posts
 * label updates to the UI thread. The click listeners and the unenroll dialog call back into this
 * fragment, and they share connectionStatus and progressDialog with it.
 */
package net.quaritor.mobicontrol.ui.deviceconfiguration;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import net.quaritor.comm.ConnectionStatus;
import net.quaritor.statemachine.ConnectionState;
import net.quaritor.statemachine.StateMachine;
import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.admin.AdminModeDirector;
import net.quaritor.mobicontrol.service.ServiceCommand;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.EventLogFragment;
import net.quaritor.mobicontrol.ui.UiHelper;
import net.quaritor.mobicontrol.ui.dialog.SafeDialog;
import net.quaritor.mobicontrol.ui.dialog.SafeProgressDialog;
import net.quaritor.mobicontrol.ui.models.BaseDeviceDetailsModel;
import net.quaritor.mobicontrol.ui.views.Item;

public class DeviceConfigurationFragment extends ListFragment {

    /**
     * Each of these destinations triggers a full status refresh in receiveInternal. Only the
     * no-network one also shows a toast.
     */
    private static final String[] DESTINATIONS =
            {"net.quaritor.mobicontrol.comm.MCCommMgr.COMMMGR_CONFIG_DEVICE_READY", "net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED",
                    "net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION"};

    /**
     * The same receiver instance is passed to both register and unregister, so unregistering
     * matches what onResume registered.
     */
    private final MessageReceiver messageListener = new MessageListener(this);
    @Inject Context context;
    @Inject MessageBus messageBus;
    @Inject AdminModeDirector adminModeDirector;
    @Inject LogDispatcher logger;
    DeviceConfigurationAdapter deviceConfigurationAdapter;

    @Inject
    private StateMachine stateMachine;

    @Inject
    private ToastNotifier toastManager;

    @Inject BaseDeviceDetailsModel deviceDetailsModel;

    /**
     * Holds DISCONNECT until getConnectionStatusString first runs during setup. After that it
     * mirrors the last state-machine reading that AgentStatusClickListener acts on.
     */
    ConnectionStatus connectionStatus = ConnectionStatus.DISCONNECT;
    /**
     * Shared with UnenrollClickListener, which creates it. onPause dismisses it so it does not
     * outlive the visible fragment.
     */
    SafeProgressDialog progressDialog;
    private final CellularStateChangeListener cellularStateChangeListener = new CellularStateChangeListener(this);
    private TelephonyManager telephonyManager;

    DeviceConfigHeader deviceConfigHeader;
    DeviceConfigItem enrollmentStatusItem;
    DeviceConfigItem agentStatusItem;
    DeviceConfigItem mdmVersionItem;
    DeviceConfigItem wifiStatusItem;
    DeviceConfigItem cellularStatusItem;

    /**
     * Collapses the finer state-machine states into the coarser UI status. For example,
     * CONNECTING_TO_ENROLLMENT_SERVER shows as CONNECTING, ENROLLED as ENROLLING, and WAITING or
     * DISCONNECTING as DISCONNECT.
     */
    public static ConnectionStatus statusFromStateMachineState(ConnectionState state) {
        final ConnectionStatus status;
        switch (state) {
            case CONNECTING:
                status = ConnectionStatus.CONNECTING;
                break;
            case CONNECTING_TO_ENROLLMENT_SERVER:
                status = ConnectionStatus.CONNECTING;
                break;
            case ENROLLING:
                status = ConnectionStatus.ENROLLING;
                break;
            case ENROLLED:
                status = ConnectionStatus.ENROLLING;
                break;
            case CONNECTED:
                status = ConnectionStatus.CONNECTED;
                break;
            case WAITING:
                status = ConnectionStatus.DISCONNECT;
                break;
            case DISCONNECTING:
                status = ConnectionStatus.DISCONNECT;
                break;
            case DISCONNECTED:
                status = ConnectionStatus.DISCONNECT;
                break;
            // Any state not listed here throws, so a new ConnectionState value must be added to
            // this switch.
            default:
                throw new IllegalStateException("Cannot convert state: " + state);
        }
        return status;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layout.fragment_device_details, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must happen before setupConfigurationDetails, which reads stateMachine,
        // deviceDetailsModel and context through the injected fields.
        BaseApplication.getInjector().injectMembers(this);
        // Assigned before setup because GetExtraInfoTask calls getCellularStatus, which relies on
        // this field. It may be null on devices without telephony.
        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        setupConfigurationDetails();
    }

    @Override
    public void onResume() {
        super.onResume();
        UiHelper.getTitleBarManager(getActivity()).setTitle(StringResourceIds.device_details_title);
        configureListView();
        updateDeviceStatus();
        registerPhoneStateListenerAndUpdateCellularState();
        // Listeners are registered after the initial status refresh. Messages arriving later
        // trigger another full refresh.
        registerMessageBusListeners(DESTINATIONS, messageListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterPhoneStateListenerAndUpdateCellularState();
        unregisterMessageBusListeners(DESTINATIONS, messageListener);
        // The dialog exists only after an unenroll confirmation, hence the null check.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void registerMessageBusListeners(String[] destinations, MessageReceiver messageReceiver) {
        for (String destination : destinations) {
            messageBus.registerReceiver(destination, messageReceiver);
        }
    }

    private void unregisterMessageBusListeners(String[] destinations, MessageReceiver messageReceiver) {
        for (String destination : destinations) {
            messageBus.unregisterReceiver(destination, messageReceiver);
        }
    }

    private void registerPhoneStateListenerAndUpdateCellularState() {
        // Skipped without telephony, so onPause's matching unregister is skipped too.
        if (telephonyManager != null) {
            telephonyManager.listen(cellularStateChangeListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * Runs on GetExtraInfoTask's background thread. It returns the unreachable text when there is
     * no telephony manager, the SIM is not ready, the network type is unknown, or airplane mode is
     * on; otherwise it returns the provider name.
     */
    final String getCellularStatus() {
        final int cellularStr;
        if (telephonyManager == null) {
            cellularStr = StringResourceIds.CellularValueUnreachable;
            logger.errorf("[DeviceConfigurationFragment][getCellularStatus] No telephony manager on device");
        } else {
            // Any one of these three conditions is enough to report unreachable. For example, a
            // ready SIM on a known network still reports unreachable while airplane mode is on.
            if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY || telephonyManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_UNKNOWN ||
                    isAirplaneModeActive()) {
                return getResourceString(StringResourceIds.CellularValueUnreachable);
            }

            return getCellularProvider();
        }
        return getResourceString(cellularStr);
    }

    /**
     * Picks the first non-null name in this order: network operator name, SIM operator name, then
     * SIM operator code. It then appends the localized roaming word in parentheses when roaming,
     * giving text such as "Carrier (Roaming)".
     */
    private String getCellularProvider() {
        StringBuilder cellularStringBuilder = new StringBuilder();

        final String name = telephonyManager.getNetworkOperatorName();
        if (name == null) {
            final String simOperatorName = telephonyManager.getSimOperatorName();
            if (simOperatorName == null) {
                cellularStringBuilder.append(telephonyManager.getSimOperator());
            } else {
                cellularStringBuilder.append(simOperatorName);
            }
        } else {
            cellularStringBuilder.append(name);
        }

        if (telephonyManager.isNetworkRoaming()) {
            cellularStringBuilder.append(" (").append(getResourceString(StringResourceIds.CellularRoaming)).append(')');
        }

        return cellularStringBuilder.toString();
    }

    private boolean isAirplaneModeActive() {
        // A missing setting defaults to 0, which is read as airplane mode off.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
    }

    private void unregisterPhoneStateListenerAndUpdateCellularState() {
        if (telephonyManager != null) {
            telephonyManager.listen(cellularStateChangeListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void updateConnectionStatus() {
        updateConnectionState(getConnectionStatusString());
    }

    private void updateEnrollmentStatus() {
        if (deviceDetailsModel.isConfigured()) {
            updateEnrollmentState(StringResourceIds.str_device_enrolled);
        } else {
            updateEnrollmentState(StringResourceIds.str_device_not_enrolled);
        }
    }

    private void updateDeviceStatus() {
        updateConnectionStatus();
        updateEnrollmentStatus();
        updateDeviceName();
    }

    private void updateDeviceName() {
        runOnUiThread(new DeviceNameUpdater(this));
    }

    /**
     * Has a side effect: it stores the new status in connectionStatus before mapping it to display
     * text, which is why the agent click listener sees the value from the latest refresh.
     */
    private String getConnectionStatusString() {
        final ConnectionStatus status = statusFromStateMachineState(stateMachine.getState());
        logger.debugf("[DeviceDetails][updateConnectionState] currentStatus=%s, newStatus=%s", connectionStatus, status);
        connectionStatus = status;
        switch (status) {
            case CONNECTING:
                return getResourceString(StringResourceIds.connecting);
            case CONNECTED:
                return getResourceString(StringResourceIds.connected);
            case ENROLLING:
                return getResourceString(StringResourceIds.enrolling);
            case DISCONNECT:
            // DISCONNECT and NO_NETWORK share the same "disconnected" text.
            case NO_NETWORK:
                return getResourceString(StringResourceIds.disconnected);
            default:
                throw new IllegalStateException("Unexpected status: " + status);
        }
    }

    private void configureListView() {
        ListView listView = getListView();
        listView.setDivider(null);
        listView.setDividerHeight(0);
    }

    private void setupConfigurationDetails() {
        List<Item> items = new ArrayList<Item>();
        // The header and section entries are display-only. Only the rows built with a click
        // listener react to taps.
        deviceConfigHeader = new DeviceConfigHeader(deviceDetailsModel, context.getResources());
        items.add(deviceConfigHeader);

        items.add(new DeviceConfigSection(getResourceString(StringResourceIds.ManagementStatus)));

        // Starts with an empty value, which EnrollmentStatusDeviceConfigItem colours as not
        // enrolled until updateEnrollmentStatus posts the real label.
        enrollmentStatusItem =
                new EnrollmentStatusDeviceConfigItem(getResourceString(StringResourceIds.EnrollmentStatus), "", new EnrollmentStatusClickListener(this), context);
        items.add(enrollmentStatusItem);

        // Calling getConnectionStatusString here also seeds connectionStatus from the state
        // machine before any click can happen.
        agentStatusItem =
                new AgentStatusDeviceConfigItem(getResourceString(StringResourceIds.AgentStatus), getConnectionStatusString(), new AgentStatusClickListener(this), context);
        items.add(agentStatusItem);

        items.add(new DeviceConfigSection(getResourceString(StringResourceIds.AgentSectionName)));
        items.add(new DeviceConfigItem(getResourceString(StringResourceIds.device_configuration_agent_version), deviceDetailsModel.getAgentVersion(),
                                       new AgentVersionClickListener(this))
        );

        // The short configuration text is shown at first. GetExtraInfoTask later replaces it with
        // the full details from getConfigurationDetails.
        mdmVersionItem = new DeviceConfigItem(getResourceString(StringResourceIds.str_about_mdm), getMDMDescriptionString(), null);
        items.add(mdmVersionItem);

        items.add(new DeviceConfigSection(getResourceString(StringResourceIds.Network)));

        cellularStatusItem = new DeviceConfigItem(getResourceString(StringResourceIds.Cellular), "", null);
        items.add(cellularStatusItem);

        wifiStatusItem = new DeviceConfigItem(getResourceString(StringResourceIds.Wifi), "", null);
        items.add(wifiStatusItem);

        items.add(new DeviceConfigSection(getResourceString(StringResourceIds.Troubleshooting)));
        items.add(new DeviceConfigItem(getResourceString(StringResourceIds.EventLog), "", new EventLogClickListener(this)));

        // The adapter receives this items list, so later updateValue calls on the stored items
        // only appear after notifyDataSetChanged.
        deviceConfigurationAdapter = new DeviceConfigurationAdapter(context, items, getLayoutInflator());
        setListAdapter(deviceConfigurationAdapter);

        // Must run last, because the task's onPostExecute writes to mdmVersionItem,
        // cellularStatusItem, wifiStatusItem and the adapter, all of which are assigned above.
        new GetExtraInfoTask(this).execute();
    }

    private String getMDMDescriptionString() {
        return deviceDetailsModel.getConfigurationDetailsSimple();
    }

    private LayoutInflater getLayoutInflator() {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    final void showDoYouWishToReEnroll() {
        final SafeDialog.Builder dialogBuilder = new SafeDialog.Builder(getActivity());
        dialogBuilder.setMessage(StringResourceIds.str_do_you_want_to_reenroll);
        dialogBuilder.setTitle(StringResourceIds.app_name);
        dialogBuilder.setIcon(DrawableRes.icon);
        // Confirming hands off to UnenrollClickListener, which shows a spinner and then calls
        // sendUnenrollMessages.
        dialogBuilder.setPositiveButton(StringResourceIds.messagebox_ok, new UnenrollClickListener(this));
        dialogBuilder.setNegativeButton(StringResourceIds.cancel, new NegativeButtonClickListener());
        dialogBuilder.show();
    }

    /**
     * Sends the unenroll command first, then the settings-required command, in that order.
     */
    final void sendUnenrollMessages() {
        messageBus.sendMessage(ServiceCommand.UNENROLL_AGENT.asMessage());
        messageBus.sendMessage(ServiceCommand.SETTINGS_REQUIRED.asMessage());
    }

    final void showEventLog() {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        UiHelper.replaceFragment(fragmentTransaction, new EventLogFragment(), logger);
    }

    private void runOnUiThread(Runnable runnable) {
        UiHelper.runOnUiThread(getActivity(), runnable);
    }

    final void updateConnectionState(final String connectionStateString) {
        // The update is skipped once the fragment is detached, because the click listener can call
        // this at any time.
        if (!isDetached()) {
            runOnUiThread(new ConnectionStateUpdater(this, connectionStateString));
        }
    }

    private void updateEnrollmentState(int enrollmentStateString) {
        runOnUiThread(new EnrollmentStateUpdater(this, enrollmentStateString));
    }

    final void updateCellularState(final String cellularStatus) {
        runOnUiThread(new CellularStateUpdater(this, cellularStatus));
    }

    /**
     * Called through MessageListener for every registered destination. Whatever the destination,
     * it refreshes connection, enrollment and device name.
     */
    public void receiveInternal(Message2 message) throws MessageException {
        logger.debugf("[DeviceConfigurationFragment][receive] received the message: %s", message);
        if (message.isDestination("net.quaritor.mobicontrol.SERVICE_NO_NETWORK_CONNECTION")) {
            showError(StringResourceIds.str_no_connection);
        }
        updateDeviceStatus();
    }

    private void showError(final int resId) {
        toastManager.showLong(resId);
    }

    final void showMessage(final String message) {
        toastManager.showLong(message);
    }

    final String getResourceString(int id) {
        return context.getString(id);
    }
}

/*
 * Shows the event journal as an expandable list of day groups, all kept expanded, plus a button
 * that submits a debug report. onActivityCreated builds the adapter from the journal. From onStart
 * to onStop, a journal listener rebuilds the groups on the UI thread whenever the journal changes.
 * From onResume to onPause, a message bus receiver turns debug-report actions into ReportStatus
 * ordinals sent to a Handler, and handleActionEvent maps them to toasts, journal entries and
 * re-enabling the export button. The adapter must exist before onStart, because the refresh
 * runnable uses it without a null check.
 */
package net.quaritor.mobicontrol.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.common.DrawableRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.debugreport.DebugReporter;
import net.quaritor.mobicontrol.debugreport.ReportStatus;
import net.quaritor.mobicontrol.event.EventJournal;
import net.quaritor.mobicontrol.event.EventJournalListener;
import net.quaritor.mobicontrol.event.EventMessage;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.toast.ToastNotifier;
import net.quaritor.mobicontrol.ui.models.BaseDeviceDetailsModel;
import net.quaritor.mobicontrol.util.DateUtils;

public class EventLogFragment extends Fragment {

    @Inject
    private EventJournal journal;
    @Inject
    private MessageBus messageBus;
    @Inject
    private BaseDeviceDetailsModel deviceDetailsModel;
    @Inject
    private Context context;
    @Inject
    private ToastNotifier toastManager;

    /**
     * Bound to the looper of the thread that constructs the fragment, it moves debug-report
     * statuses from the bus receiver onto that thread, where handleActionEvent touches the button
     * and shows toasts; returning true marks every message as handled.
     */
    final Handler handler = new android.os.Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            handleActionEvent(msg);
            return true;
        }
    });
    private FragmentActivity activity;

    EventLogAdapter eventLogAdapter;
    ExpandableListView expandableListView;
    private EventJournalListener messageListener;
    private Button btnExportDebugReport;
    @Inject
    private SettingsStorage settingsStorage;

    /**
     * Setting read from the "Logging" section; a true value hides the export button (see
     * shouldHideSendDebugReportButton).
     */
    private static final String SHOW_SEND_DEBUG_REPORT = "hidesenddebugreport";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields here so they are set before onCreateView reads
        // deviceDetailsModel.
        BaseApplication.getInjector().injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(Layout.fragment_event_log, container, false);
        Button btnVersion = (Button) rootView.findViewById(Id.btnVersion);
        // The version is wrapped in <i> and parsed with Html.fromHtml, so the button shows it in
        // italics.
        btnVersion.setText(Html.fromHtml("<i>" + deviceDetailsModel.getAgentVersion() + "</i>"));
        activity = getActivity();

        // Only a Main host has a title bar manager; in any other activity the title is left
        // unchanged.
        if (this.activity instanceof Main) {
            TitleBarManager titleBarManager = ((Main) activity).getTitleBarManager();
            titleBarManager.setTitle(StringResourceIds.str_tab_log);
            titleBarManager.resetButtons();
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebuilds the day groups from the whole journal on every change, then expands them all so
        // groups added here are shown expanded.
        final Runnable refresh = new Runnable() {
            @Override
            public void run() {
                eventLogAdapter.setItems(getAllEvents());
                eventLogAdapter.notifyDataSetChanged();
                expandAll();
                expandableListView.invalidate();
            }
        };
        // The listener does not touch views itself; it hands the refresh runnable to UiHelper to
        // run on the UI thread.
        messageListener = new EventJournalListener() {
            @Override
            public void journalChanged() {
                UiHelper.runOnUiThread(getActivity(), refresh);
            }
        };
        // Paired with removeListener in onStop, so no refresh runs while the fragment is stopped.
        journal.addListener(messageListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        journal.removeListener(messageListener);
    }

    /**
     * Maps the bus action name to a ReportStatus and ignores actions with no matching status. The
     * ordinal is sent because a Handler message carries an int in what, which handleActionEvent
     * decodes with ReportStatus.from.
     */
    private final MessageReceiver debugMsgHandler = new MessageReceiver() {
        @Override
        public void receive(Message2 message) {
            Optional<ReportStatus> reportStatusOptional = ReportStatus.forName(message.getAction());

            if (reportStatusOptional.isPresent()) {
                handler.sendEmptyMessage(reportStatusOptional.get().ordinal());
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same action string and receiver instance as onResume, so statuses arriving
        // while paused never reach the handler.
        messageBus.unregisterReceiver("net.quaritor.mobicontrol.send.debug.report", debugMsgHandler);
    }

    @Override
    public void onResume() {
        super.onResume();
        messageBus.registerReceiver("net.quaritor.mobicontrol.send.debug.report", debugMsgHandler);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BaseApplication.getInjector().injectMembers(this);
        // The list and the export button are looked up through the activity, so the fragment's
        // layout must already be attached to it at this point.
        expandableListView = (ExpandableListView) activity.findViewById(Id.event_list);
        Drawable drawable = activity.getResources().getDrawable(DrawableRes.empty_indicator);
        // The empty_indicator drawable replaces the default expand/collapse arrow.
        expandableListView.setGroupIndicator(drawable);
        populateEventsListView();
        expandAll();

        // Returning true consumes every group click, so groups cannot be collapsed and stay as
        // expandAll left them.
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        btnExportDebugReport = (Button) getActivity().findViewById(Id.btnExportDebugReport);
        btnExportDebugReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until handleActionEvent sees REPORT_SENT or
                // REPORT_FAILED; REPORT_SENDING leaves it disabled.
                v.setEnabled(false);
                createDump();
            }
        });

        // Hidden only when the setting is true; a missing value reads as false and keeps the
        // button visible.
        if (shouldHideSendDebugReportButton() && Optional.fromNullable(btnExportDebugReport).isPresent()) {
            btnExportDebugReport.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the adapter's current group count, so it must run after setItems for newly added days
     * to be expanded.
     */
    private void expandAll() {
        int count = expandableListView.getExpandableListAdapter().getGroupCount();
        for (int i = 0; i < count; i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Creates the adapter once with the current day groups; later updates go through setItems on
     * this same adapter in the refresh runnable.
     */
    private void populateEventsListView() {
        Map<Long, List<EventMessage>> allEvents = getAllEvents();
        eventLogAdapter = new EventLogAdapter(context, allEvents);
        expandableListView.setAdapter(eventLogAdapter);
        eventLogAdapter.notifyDataSetChanged();
        expandableListView.invalidate();
    }

    /**
     * Groups the journal's events under the getTime() value that DateUtils.truncateToDay gives for
     * each timestamp, keeping journal order inside each list. Two events whose timestamps truncate
     * to the same value share one list, and an empty journal yields an empty map with no groups. A
     * HashMap gives no key order.
     */
    final Map<Long, List<EventMessage>> getAllEvents() {
        List<EventMessage> allEvents = journal.getEvents();
        HashMap<Long, List<EventMessage>> allEventMap = new HashMap<Long, List<EventMessage>>();

        for (EventMessage event : allEvents) {
            Long time = DateUtils.truncateToDay(event.getTimestamp()).getTime();
            List<EventMessage> list = allEventMap.get(time);
            if (null == list) {
                list = new ArrayList<EventMessage>();
                allEventMap.put(time, list);
            }
            list.add(event);
        }
        return allEventMap;
    }

    final void createDump() {
        // Only starts the report; the button is re-enabled from handleActionEvent when a status
        // arrives through debugMsgHandler.
        DebugReporter debugReporter = new DebugReporter(getString(StringResourceIds.agent_debug_report));
        debugReporter.submitReport();
    }

    /**
     * Runs on the handler's thread; msg.what is a ReportStatus ordinal, and values with no
     * matching status are dropped without a toast.
     */
    final void handleActionEvent(Message msg) {
        final Optional<ReportStatus> reportStatusOptional = ReportStatus.from(msg.what);

        if (reportStatusOptional.isPresent()) {
            String message;

            // SENDING only shows a toast, while SENT and FAILED also write the same text to the
            // journal as info or error and re-enable the button.
            switch (reportStatusOptional.get()) {
                case REPORT_SENDING:
                    message = context.getString(StringResourceIds.str_toastExportDebugReport_Processing);
                    break;
                case REPORT_SENT:
                    message = context.getString(StringResourceIds.str_toastExportDebugReport_Success);
                    journal.logInfo(message);
                    btnExportDebugReport.setEnabled(true);
                    break;
                case REPORT_FAILED:
                    message = context.getString(StringResourceIds.str_toastExportDebugReport_Failed);
                    journal.logError(message);
                    btnExportDebugReport.setEnabled(true);
                    break;
                // Any other ReportStatus constant throws, so adding a status needs a case here.
                default:
                    throw new IllegalArgumentException("Unrecognized debug report action: " + reportStatusOptional.get());
            }
            toastManager.showLong(message);
        }
    }

    private boolean shouldHideSendDebugReportButton() {
        StorageKey storageKey = StorageKey.create("Logging", SHOW_SEND_DEBUG_REPORT);
        // or(false) makes an absent value mean the button stays visible.
        return settingsStorage.getValue(storageKey).getBoolean().or(false);
    }
}

/*
 * Shows one self-serve profile passed in the fragment arguments and lets the user install or
 * remove it through SelfServeService. onCreate maps each ProfileStatus to a button layout, and
 * onCreateView reads the profile and renders it. Between onResume and onPause the fragment listens
 * for connectivity broadcasts and two message bus destinations. A report-update message starts a
 * worker task whose WorkerListener reloads the profile from storage by id and re-renders it. An
 * install or remove click sends a request whose callback, on success, saves a pending status and
 * re-renders, and every render recomputes button visibility and enabled state.
 */
package net.quaritor.mobicontrol.ui.profiles;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.collect.Maps;
import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.turbomanage.httpclient.AsyncCallback;
import com.turbomanage.httpclient.HttpResponse;

import java.util.Map;

import net.quaritor.comm.CommunicationManager;
import net.quaritor.mobicontrol.BaseApplication;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileStatus;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileSummary;
import net.quaritor.mobicontrol.selfserve.service.ConfigurationMapper;
import net.quaritor.mobicontrol.selfserve.service.ProfileStorage;
import net.quaritor.mobicontrol.selfserve.service.SelfServeException;
import net.quaritor.mobicontrol.selfserve.service.SelfServeService;
import net.quaritor.mobicontrol.selfserve.service.StatusMapper;
import net.quaritor.mobicontrol.webservice.HttpWebService;
import net.quaritor.mobicontrol.common.ColorRes;
import net.quaritor.mobicontrol.common.Id;
import net.quaritor.mobicontrol.common.Layout;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.network.NetworkInfoProvider;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.MessageException;
import net.quaritor.mobicontrol.policyhelpers.MessageReceiver;
import net.quaritor.mobicontrol.ui.background.WorkerCallbacks;
import net.quaritor.mobicontrol.ui.background.WorkerException;
import net.quaritor.mobicontrol.ui.background.WorkerFragment;
import net.quaritor.mobicontrol.ui.background.WorkerTask;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;
import net.quaritor.mobicontrol.util.func.functions.StateHandler;
import net.quaritor.mobicontrol.util.func.collections.LazyIterable;

import org.jetbrains.annotations.NotNull;

public class ProfileDetailsFragment extends Fragment implements MessageReceiver {

    /**
     * Maps a status to the handler that picks which button is visible; filled once in onCreate and
     * read by setButtonsState, which needs an entry for every status it is given.
     */
    private final Map<ProfileStatus, StateHandler> stateHandlers = Maps.newHashMap();
    private View content;
    private TextView profileStatus;

    @Inject
	private MessageBus messageBus;
	/**
	 * Looked up by the tag "worker" in onAttach; updateProfileSummary submits refresh tasks
	 * through it.
	 */
	private WorkerFragment workerFragment;
	/**
	 * A new receiver is made on every onResume and unregistered in onPause, so only the latest one
	 * is ever registered.
	 */
	private NetworkChangeListener networkChangeListener;

	/**
	 * The profile currently shown; WorkerListener replaces it after a refresh, and click
	 * listeners, the network receiver and receive all read this field rather than a captured copy.
	 */
	ProfileSummary profileSummary;
	Button installButton;
	Button removeButton;
	@Inject
	NetworkInfoProvider networkInfo;
	@Inject
	SelfServeService selfServeService;
	@Inject
	ProfileStorage storage;
	@Inject
	LogDispatcher logger;

	@Inject
	private StatusMapper statusMapper;
	@Inject
	private ConfigurationMapper configurationMapper;
	@Inject
	private CommunicationManager communicationManager;

	/**
	 * NOT_INSTALLED, INSTALL_PENDING and INSTALL_FAILED show the install button; INSTALLED,
	 * INSTALLED_PARTIALLY, REMOVAL_PENDING and REMOVAL_FAILED go to makeProfileRemovable.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Injection has to come before onCreateView, because initializeView uses statusMapper,
		// configurationMapper and networkInfo on the first render.
		BaseApplication.getInjector().injectMembers(this);

		stateHandlers.put(ProfileStatus.NOT_INSTALLED, new StateHandler() {

			@Override
			public void execute() {
				makeProfileInstallable();
			}
		});

		stateHandlers.put(ProfileStatus.INSTALLED, new StateHandler() {

			@Override
			public void execute() {
				makeProfileRemovable();
			}
		});

        stateHandlers.put(ProfileStatus.INSTALLED_PARTIALLY, new StateHandler() {

            @Override
            public void execute() {
                makeProfileRemovable();
            }
        });

        stateHandlers.put(ProfileStatus.INSTALL_PENDING, new StateHandler() {

            @Override
            public void execute() {
                makeProfileInstallable();
            }
        });

        stateHandlers.put(ProfileStatus.REMOVAL_PENDING, new StateHandler() {

            @Override
            public void execute() {
                makeProfileRemovable();
            }
        });

        stateHandlers.put(ProfileStatus.INSTALL_FAILED, new StateHandler() {

            @Override
            public void execute() {
                makeProfileInstallable();
            }
        });

        stateHandlers.put(ProfileStatus.REMOVAL_FAILED, new StateHandler() {

            @Override
            public void execute() {
                makeProfileRemovable();
            }
        });
    }

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// Kept in a field so initializeView can find the child views again on every later render.
		content = View.inflate(getActivity(), Layout.fragment_profile_details, null);

		// The "profile" argument must hold a ProfileSummary. The click listeners below read the
		// field when tapped, so a later reassignment of profileSummary reaches them.
		profileSummary = (ProfileSummary) getArguments().get("profile");
        profileStatus = (TextView) content.findViewById(Id.profile_detail_status);
		installButton = (Button) content.findViewById(Id.profile_install);
		removeButton = (Button) content.findViewById(Id.profile_remove);

        installButton.setOnClickListener(installProfile(profileSummary));
        removeButton.setOnClickListener(uninstallProfile(profileSummary));

		// First render; later renders come from requestUiUpdate after a status change or a
		// refresh.
		initializeView(profileSummary);

		return content;
	}

	/**
	 * The activity is available once super.onAttach has run, so the worker fragment can be looked
	 * up here, before any message can start a refresh.
	 */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
        workerFragment = (WorkerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("worker");
    }

	/**
	 * Registration here and removal in onPause keep both listeners active only while the fragment
	 * is resumed.
	 */
	@Override
	public void onResume() {
		super.onResume();
		registerNetworkStateListener();
		registerMessageBusListeners();
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterNetworkStateListener();
		unregisterMessageBusListeners();
	}

	/**
	 * A report update reloads the whole profile, while a connection change only recomputes which
	 * buttons are enabled; any other destination is ignored.
	 */
	@Override
	public void receive(final Message2 message) throws MessageException {
		if(message.isDestination("net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE")) {
			updateProfileSummary();
		} else if (message.isDestination("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED")) {
            updateButtonAvailability(profileSummary);
        }

	}

	/**
	 * Used by WorkerListener to find the stored profile whose id equals the one on screen.
	 */
	static Matcher2<ProfileSummary> profileIdMatcher(String id) {
		return new ProfileIdMatcher(id);
	}

	/**
	 * Returns early when the fragment is not added. Otherwise the fetch runs as a one-shot worker
	 * task, and SelfServeException is wrapped in WorkerException so it reaches
	 * WorkerListener.onFailure. onSuccess then reads the profiles from storage rather than from
	 * the task.
	 */
	private void updateProfileSummary() {
		logger.debug("[ProfileDetailsFragment][updateProfileSummary] Reloading report storage");
        if (!isAdded()) {
            return;
        }
        workerFragment.submitOneshot(new WorkerTask() {

            @Override
            public void execute(@NotNull final Bundle bundle) throws WorkerException {
                try {
                    selfServeService.fetchProfiles();
                } catch (SelfServeException e) {
                    throw new WorkerException(e);
                }
            }
        }, new WorkerListener(this));
    }

	/**
	 * Callable from background callbacks such as the HTTP completion and the worker listener; it
	 * posts initializeView to the UI thread, and if the fragment has no activity the update is
	 * only logged and dropped.
	 */
	final void requestUiUpdate(final ProfileSummary summary) {
        FragmentActivity activity = getActivity();
        if(isAdded() && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initializeView(summary);
                }
            });
        } else {
            logger.debug("[ProfileDetailsFragment][requestUiUpdate] No activity found");
        }
	}

	/**
	 * Hides both buttons for an installed profile and otherwise shows only remove; reached through
	 * setButtonsState only with installed false, because that method returns early for installed
	 * profiles.
	 */
	final void makeProfileRemovable() {
		if(profileSummary.installed) {
			installButton.setVisibility(View.GONE);
			removeButton.setVisibility(View.GONE);
		} else {
			installButton.setVisibility(View.GONE);
			removeButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows only the install button; whether it is enabled is left to updateButtonAvailability.
	 */
	final void makeProfileInstallable() {
		installButton.setVisibility(View.VISIBLE);
		removeButton.setVisibility(View.GONE);
	}

    /**
     * Used for installed profiles, which show neither button.
     */
    private void hideButton(){
        installButton.setVisibility(View.GONE);
        removeButton.setVisibility(View.GONE);
    }

	/**
	 * onClick reads the current profileSummary field and sends a request only when the profile is
	 * not installed. It then disables the install button so repeated taps send nothing more, until
	 * updateButtonAvailability enables it again. On SelfServeException the error is logged and the
	 * button stays enabled.
	 */
	private OnClickListener installProfile(final ProfileSummary profileSummary) {
		return new OnClickListener() {
			@Override
			public void onClick(final View view) {
				try {
					final ProfileSummary current = ProfileDetailsFragment.this.profileSummary;
					if (!current.installed) {
						selfServeService.installProfile(current.id, createUpdateCallback(current, ProfileStatus.INSTALL_PENDING));
						installButton.setEnabled(false);
					}
				} catch (SelfServeException e) {
					logger.errorWithCause("[ProfileDetailsFragment][onClick] Failed to install profile ", e);
				}
			}
		};
	}

	/**
	 * Unlike install, no installed check is made: the remove request is sent for the current
	 * profile and the remove button is disabled until availability is recomputed.
	 */
	private OnClickListener uninstallProfile(final ProfileSummary profileSummary) {
		return new OnClickListener() {
			@Override
			public void onClick(final View view) {
				try {
					final ProfileSummary current = ProfileDetailsFragment.this.profileSummary;
					selfServeService.removeProfile(current.id, createUpdateCallback(current, ProfileStatus.REMOVAL_PENDING));
                    removeButton.setEnabled(false);
                } catch (SelfServeException e) {
					logger.errorWithCause("[ProfileDetailsFragment][onClick] Failed to remove profile", e);
				}
			}
		};
	}

	/**
	 * Mutates the given summary in place, saves it and re-renders. Example: after an accepted
	 * install the status becomes INSTALL_PENDING with installed false, so makeProfileInstallable
	 * shows the install button and shouldEnableButton returns false, leaving it visible but
	 * disabled.
	 */
	final void updateProfileStatus(final ProfileSummary profile, final ProfileStatus profileStatus) {
		profile.status = profileStatus;
		storage.save(profile);
		requestUiUpdate(profile);
	}

	/**
	 * The callback captures the summary as it was at click time. Only a response that
	 * HttpWebService.isSuccessful accepts changes the status; a failed one is logged, and the
	 * status and the disabled button stay as they were.
	 */
	final AsyncCallback createUpdateCallback(final ProfileSummary profileSummary, final ProfileStatus status) {
		return new AsyncCallback() {

			@Override
			public void onComplete(final HttpResponse httpResponse) {
				if (HttpWebService.isSuccessful(httpResponse)) {
					updateProfileStatus(profileSummary, status);
				} else {
					logger.warningf("[ProfileDetailsFragment][onComplete] Request for profile %s failed with %s", profileSummary, httpResponse);
				}
			}
		};
	}

	private void registerNetworkStateListener() {
		networkChangeListener = new NetworkChangeListener();
		final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		getActivity().registerReceiver(networkChangeListener, filter);
	}

	/**
	 * Removes the receiver created by the most recent registerNetworkStateListener call.
	 */
	private void unregisterNetworkStateListener() {
		getActivity().unregisterReceiver(networkChangeListener);
	}

	/**
	 * Both destinations are handled in receive and removed in onPause under the same names.
	 */
	private void registerMessageBusListeners() {
		messageBus.registerReceiver("net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE", this);
        messageBus.registerReceiver("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", this);
    }

	private void unregisterMessageBusListeners() {
		messageBus.unregisterReceiver("net.quaritor.mobicontrol.FEATURE_REPORT_UPDATE", this);
        messageBus.unregisterReceiver("net.quaritor.mobicontrol.CONNECTION_STATE_CHANGED", this);
    }

	/**
	 * Does nothing when the fragment is not added, because getString and getResources need an
	 * attached fragment.
	 */
	final void initializeView(final ProfileSummary profile) {
		if(!isAdded()) {
			return;
		}
		final TextView name = (TextView) content.findViewById(Id.profile_name);
		final TextView description = (TextView) content.findViewById(Id.profile_detail_description);
		final TextView version = (TextView) content.findViewById(Id.profile_detail_version);
		final ListView configurations = (ListView) content.findViewById(Id.configurations);

        name.setText(profile.name);
        // TextUtils.isEmpty is true for both null and "", so either shows the unknown-item text.
        description.setText(TextUtils.isEmpty(profile.description) ? getString(StringResourceIds.item_unknown) : profile.description);
        version.setText(String.valueOf(profile.version));

        profileStatus.setText(statusMapper.getStatusText(profile.status));
        // ProfileUtils picks a color resource for the status, which getResources turns into the
        // actual color value.
        profileStatus.setTextColor(getResources().getColor(ProfileUtils.getColorForStatus(profile.status)));

        setButtonsState(profile);

		configurations.setDivider(null);

		// A new adapter is built on every render, so the list always reflects the configurations
		// of the profile just passed in.
		final ProfileConfigurationsAdapter profileConfigurationsAdapter = new ProfileConfigurationsAdapter(getActivity(), profile.configurations.items, configurationMapper);
		configurations.setAdapter(profileConfigurationsAdapter);
		configurations.setCacheColorHint(getResources().getColor(ColorRes.ListViewBackground));

	}

    /**
     * An installed profile hides both buttons and skips the enabled-state update. Otherwise the
     * status handler picks visibility first, and updateButtonAvailability then picks the enabled
     * state.
     */
    private void setButtonsState(final ProfileSummary profile) {
        if(profile.installed) {
            hideButton();
            return;
        }
        stateHandlers.get(profile.status).execute();
        updateButtonAvailability(profile);
    }

    /**
     * Returns when the fragment is detached; the UI work is posted to the UI thread because
     * callers include the broadcast receiver and the message bus. Buttons are enabled only when
     * the network is up, the agent is connected and the status is not pending or failed. For
     * example, a NOT_INSTALLED profile online enables both buttons, while remove stays hidden.
     */
    final void updateButtonAvailability(final ProfileSummary profile) {
        if(isDetached()) {
            return;
        }
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run() {
                if(networkInfo.isNetworkConnected() && isAgentConnected() && shouldEnableButton(profile)) {
                    installButton.setEnabled(!profile.installed);
                    removeButton.setEnabled(!profile.installed);
                } else {
                    installButton.setEnabled(false);
                    removeButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * False for the two pending and two failed statuses; true for NOT_INSTALLED, INSTALLED,
     * INSTALLED_PARTIALLY and any other status.
     */
    final boolean shouldEnableButton(final ProfileSummary profile) {
        return !(profile.status == ProfileStatus.INSTALL_PENDING || profile.status == ProfileStatus.REMOVAL_PENDING || profile.status == ProfileStatus.REMOVAL_FAILED
                || profile.status == ProfileStatus.INSTALL_FAILED);
    }

    final boolean isAgentConnected(){
        return !communicationManager.isDisconnected();
    }

	/**
	 * Static, holding the fragment through an explicit field; only onSuccess and onFailure do any
	 * work.
	 */
	private static class WorkerListener implements WorkerCallbacks {

		private final ProfileDetailsFragment fragment;

		WorkerListener(final ProfileDetailsFragment fragment) {
			this.fragment = fragment;
        }

        @Override
        public void onBeforeExecution(final String taskId, @NotNull final Bundle args) {
        }

        @Override
        public void onAfterExecution(final String taskId, @NotNull final Bundle args) {
        }

        @Override
        public void onSuccess(final String taskId, @NotNull final Bundle args) {
			// Looks in storage for the profile with the same id as the one shown; if none matches,
			// the field and view are left unchanged.
			final Optional<ProfileSummary> profileSummaryOptional = LazyIterable.of(fragment.storage.getProfiles())
					.firstMatch(ProfileDetailsFragment.profileIdMatcher(fragment.profileSummary.id));
			if(profileSummaryOptional.isPresent()) {
				fragment.logger.debug("[ProfileDetailsFragment][onSuccess] Updating details UI");
				// Replacing the field makes later clicks, receivers and availability checks use
				// the refreshed summary.
				fragment.profileSummary = profileSummaryOptional.get();
				fragment.requestUiUpdate(fragment.profileSummary);
			}
		}

		@Override
		public void onFailure(final String taskId, final WorkerException e) {
			fragment.logger.errorWithCause("[ProfileDetailsFragment][onFailure] Failed to update profiles", e);
		}

		@Override
        public void onProgress(final String taskId, final Bundle progress) {
        }

    }

	/**
	 * Compares with equals on each stored profile's id, so those ids must be non-null.
	 */
	private static final class ProfileIdMatcher extends Matcher2<ProfileSummary> {

		private final String id;

		public ProfileIdMatcher(final String id) {
			this.id = id;
		}

		@Override
		public Boolean f(final ProfileSummary input) {
			return input.id.equals(id);
		}
	}

	/**
	 * An inner class so it can read the fragment's current profileSummary; every connectivity
	 * broadcast recomputes which buttons are enabled.
	 */
	private class NetworkChangeListener extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
            updateButtonAvailability(profileSummary);
        }
	}

}

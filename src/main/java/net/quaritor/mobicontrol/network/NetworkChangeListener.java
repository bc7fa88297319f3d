/*
 * Handles the app's NETWORK_CHANGED broadcast, to which it is subscribed through the
 * Subscribe/ActionFilter annotation. If the provider reports an active connected network, it posts
 * the CHECK_SETTINGS_AND_CONNECT service command on the message bus. When there is no connection
 * it sends nothing.
 */
package net.quaritor.mobicontrol.network;

import android.content.Context;
import android.content.Intent;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.BroadcastReceiver.BaseBroadcastListener;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.service.ServiceCommand;

import org.jetbrains.annotations.NotNull;

@Subscribe(@ActionFilter("net.quaritor.mobicontrol.BroadcastReceiver.NETWORK_CHANGED"))
public class NetworkChangeListener extends BaseBroadcastListener {
	private final MessageBus dispatcher;
	private final NetworkInfoProvider networkInfo;

    @Inject
	public NetworkChangeListener(@NotNull final Context context,
                                 @NotNull final MessageBus dispatcher,
                                 @NotNull final NetworkInfoProvider networkInfo) {
		super(context);
		this.dispatcher = dispatcher;
		this.networkInfo = networkInfo;
	}

	@Override
	public void onProcess(final Context context, final Intent intent) {
		// The intent's contents are ignored; only the connectivity at handling time decides
		// whether to post.
		if (networkInfo.isNetworkConnected()) {
			dispatcher.sendMessage(ServiceCommand.CHECK_SETTINGS_AND_CONNECT.asMessage());
		}
	}
}

/*
 * Blocks and unblocks app launches by editing one blacklist profile, named "Generic", in the
 * timer-polling blacklist processor and applying it again after each edit. The launch check asks
 * the same processor whether the package is blocked in that profile. The constructor hands the
 * processor, the logger and a set holding only this app's own package name to the base class.
 */
package net.quaritor.mobicontrol.appcontrol;

import android.content.Context;

import com.google.common.collect.ImmutableSet;
import com.google.inject.Inject;

import net.quaritor.mobicontrol.appcontrol.blacklist.manual.TimerPollingBlacklistProcessor;
import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

/**
 * Generic application block manager.
 */
public class GenericApplicationControlManager extends ApplicationControlManagerWithSettingsControl {

	/**
	 * The single profile name shared by disable, enable and the launch check, so all three see the
	 * same set.
	 */
	private static final String GENERIC_BLACKLIST = "Generic";

	@Inject
	public GenericApplicationControlManager(
			@NotNull final TimerPollingBlacklistProcessor timerPollingBlacklistProcessor,
			@NotNull final Context context, @NotNull final LogDispatcher logger) {
		super(timerPollingBlacklistProcessor, logger, ImmutableSet.of(context.getPackageName()));
	}

	@Override
	public void doDisableApplicationLaunch(@NotNull final String packageName) {
		getLogger().debugf("[%s][disableApplicationLaunch] - begin - packageName: %s"
				, getClass().getName(), packageName);

		TimerPollingBlacklistProcessor blackListProcessor = getPollingBlacklistProcessor();

		BlackListProfile blacklistProfile = blackListProcessor.getProfile(GENERIC_BLACKLIST);
		blacklistProfile.addBlockedComponent(packageName);
		// Applying the edited profile hands the new blocked set to the processor; disable and
		// enable both end this way.
		blackListProcessor.applyProfile(blacklistProfile);

		getLogger().debugf("[%s][disableApplicationLaunch] - end", getClass().getName());
	}

	@Override
	public void doEnableApplicationLaunch(@NotNull final String packageName) {
		getLogger().debugf("[%s][enableApplicationLaunch] - begin - packageName: %s"
				, getClass().getName(), packageName);

		TimerPollingBlacklistProcessor blackListProcessor = getPollingBlacklistProcessor();

		BlackListProfile blacklistProfile = blackListProcessor.getProfile(GENERIC_BLACKLIST);
		blacklistProfile.removeBlockedComponent(packageName);
		blackListProcessor.applyProfile(blacklistProfile);

		getLogger().debugf("[%s][enableApplicationLaunch] - end", getClass().getName());
	}

	@Override
	protected boolean doCheckApplicationLaunchEnabled(String packageName) {
		getLogger().debugf("[%s][doCheckApplicationLaunchEnabled"
				, getClass().getName(), packageName);

		// Enabled means not blocked: a package listed in the Generic profile yields false.
		return !getPollingBlacklistProcessor().isPackageBlocked(GENERIC_BLACKLIST, packageName);
	}
}

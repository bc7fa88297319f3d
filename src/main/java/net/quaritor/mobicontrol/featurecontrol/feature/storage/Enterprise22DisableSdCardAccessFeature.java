/*
 * Blocks SD card access by unmounting all storage through the controller while the feature is on,
 * and mounting it all again when the feature is turned off. setFeatureState runs checkSupported,
 * logs the change, stores the flag and then either unmounts and registers a media-mounted
 * receiver, or unregisters it and remounts. The receiver unmounts any file: volume that mounts
 * while the flag is set and sends the toast text through the notifier. The on/off state lives only
 * in the in-memory featureEnabled field.
 */
package net.quaritor.mobicontrol.featurecontrol.feature.storage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.inject.Inject;

import java.io.File;

import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.featurecontrol.BaseFeature;
import net.quaritor.mobicontrol.featurecontrol.BroadcastRegistrar;
import net.quaritor.mobicontrol.featurecontrol.FeatureException;
import net.quaritor.mobicontrol.featurecontrol.RepeatedCommandGuard;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.logging.LogEvent;
import net.quaritor.mobicontrol.logging.LogRegistry;
import net.quaritor.mobicontrol.model.DeviceModel;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.sdcard.StorageController;
import net.quaritor.mobicontrol.sdcard.StorageException;

import org.jetbrains.annotations.NotNull;

public class Enterprise22DisableSdCardAccessFeature extends BaseFeature {

	static final String TAG = Enterprise22DisableSdCardAccessFeature.class.getSimpleName();

    /**
     * Package-visible so the nested receiver can query and unmount volumes through it.
     */
    final StorageController sdCardManager;
    /**
     * Package-visible so the nested receiver can send the toast text after it unmounts a volume.
     */
    final RepeatedCommandGuard notifier;

    private final Context context;
	private final BroadcastReceiver mediaReceiver;
	private final BroadcastRegistrar receiverRegistrar;
    /**
     * Kept only in memory and false on a new instance; isFeatureEnabled returns it directly.
     */
    private boolean featureEnabled;

	/**
	 * Create new instance of {@link Enterprise22DisableSdCardAccessFeature}
	 * @param context the application context
	 * @param storage {@link SettingsStorage} instance
	 * @param notifier the notification
	 * @param logger {@link LogDispatcher} instance
	 */
    @Inject
	public Enterprise22DisableSdCardAccessFeature(
			@NotNull Context context,
			@NotNull StorageController sdCardManager,
			@NotNull SettingsStorage storage,
			@NotNull RepeatedCommandGuard notifier,
			@NotNull LogDispatcher logger) {
		super(storage, createKey("DisableSDCard"), logger);

		this.context = context;
		this.sdCardManager = sdCardManager;
		this.notifier = notifier;
		this.mediaReceiver = new MediaReceiver(this);
		this.receiverRegistrar = new BroadcastRegistrar(context);
	}

	@Override
	public boolean isFeatureEnabled() {
		return featureEnabled;
	}

	/**
	 * varargs to the broadcast receiver intentFilter entries.
	 * 
	 * @param filters
	 */
	protected void registerFilters(@NotNull IntentFilter... filters) {
		receiverRegistrar.register(mediaReceiver, filters);
	}

	protected void unregisterMediaReceiver() {
		receiverRegistrar.unregister();
	}

	@Override
	protected void setFeatureState(boolean enable) throws FeatureException {
		// checkSupported either returns true or throws, so the else branch handles every call that
		// gets past it.
		if(checkSupported(enable) == false) {
			getLogger().errorf("[%s] Failed setting feature policy", TAG);
		}
		else {
			LogRegistry.register(new LogEvent(DeviceModel.ENTERPRISE_22,
                    "DisableSDCard", !enable));
	
			// The flag is set before the receiver is registered, so mount broadcasts that arrive
			// right after registration are already enforced.
			this.featureEnabled = enable;

			if (isFeatureEnabled()) {
	
				// Unmounting happens first; if it fails, a FeatureException escapes, the receiver
				// is not registered and the flag stays true.
				setSdCardAccess(false);

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
				// Matches only file: URIs, which is also the scheme that onReceive checks before
				// it builds the path.
				intentFilter.addDataScheme("file");

				registerFilters(intentFilter);
			} else {
				// The receiver is removed before remounting. The flag is already false, so
				// onReceive would ignore those mounts in any case.
				unregisterMediaReceiver();

				setSdCardAccess(true);
			}
		}
	}

	/**
	 * Throws when enabling on a device without a removable volume, or when that query fails.
	 * Disabling skips the volume check.
	 */
	private boolean checkSupported(boolean enable) throws FeatureException {
		try {
			if (enable && sdCardManager.hasRemovableVolume() == false)
				throw new FeatureException("DisableSDCard is not supported.");
		} catch (StorageException e) {
			throw new FeatureException("DisableSDCard is not supported.", e);
		}
		return true;
	}

	/**
	 * Unmount failures become FeatureException so that enabling fails. Mount failures are only
	 * logged; for example, if mountAll throws, the feature still reports off.
	 */
	private void setSdCardAccess(boolean enable) throws FeatureException {
		try {
			if (enable) {
				sdCardManager.mountAll();
			} else {
				sdCardManager.unmountAll();
			}
		} catch (StorageException e) {
			getLogger().errorf("[%s][setSdCardAccessEnabled] failed operation " + "{enable=%s}, err=%s", TAG, enable, e);

            if (enable == false) {
				throw new FeatureException(e);
            }
		}
	}

	@Override
	public String getToastMessage() {
		return context.getString(StringResourceIds.str_toast_disable_sdcard_access);
	}

	@Override
    public void rollback() throws FeatureException {
		// The receiver is removed before the superclass rollback runs.
		unregisterMediaReceiver();

		super.rollback();
	}

	/**
	 * Unmounts newly mounted storage while the feature is enabled.
	 */
	private static final class MediaReceiver extends BroadcastReceiver {

		final Enterprise22DisableSdCardAccessFeature feature;

		MediaReceiver(Enterprise22DisableSdCardAccessFeature featureparam1) {
			this.feature = featureparam1;
		}

		public void onReceive(Context context, Intent intent) {
			// Checks both the flag and the URI scheme before reading the path, so other schemes
			// are ignored.
			if (feature.isFeatureEnabled() && "file".equals(intent.getScheme())) {
				File file = new File(intent.getData().getPath());

				try {

					// Acts only if the path is still mounted, so a volume that is already
					// unmounted causes no second unmount and no toast.
					if (feature.sdCardManager.isMounted(file)) {

						feature.getLogger().debugf("[%s] Policy conflict detected, unmounting %s", TAG, file.toString());
						feature.sdCardManager.unmount(file, true);
						// The toast text is sent only after the unmount call returns without an
						// exception.
						feature.notifier.send(feature.getToastMessage());
					}
				} catch (StorageException e) {

					feature.getLogger().errorf("[%s] Failed unmounting external storage, err=%s", TAG, e);
				}
			}
		}
	}

}

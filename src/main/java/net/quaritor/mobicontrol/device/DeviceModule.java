/*
 * Abstract base for the vendor "device" modules; subclasses such as AmazonDeviceModule call this
 * configure first and then add their own DeviceManager, wipe and key store bindings. It publishes
 * the running API level as an IntParamQualifier Integer and makes several processors singletons.
 * It also maps script command names to command classes and registers the worker for the credential
 * storage unlock pending action.
 */
package net.quaritor.mobicontrol.device;

import com.google.inject.Singleton;

import net.quaritor.mobicontrol.device.security.KeyStoreStatusManager;
import net.quaritor.mobicontrol.device.security.PendingPasswordUnlockActivity;
import net.quaritor.mobicontrol.device.security.keystore.KeyStoreCommand;
import net.quaritor.mobicontrol.device.wakeup.WakeUpProcessor;
import net.quaritor.mobicontrol.device.wakeup.WakeUpScheduleCommand;
import net.quaritor.mobicontrol.featurecontrol.command.SetMobileDataCommand;
import net.quaritor.mobicontrol.featurecontrol.command.SetRadioEnableCommand;
import net.quaritor.mobicontrol.injection.BindingModule;
import net.quaritor.mobicontrol.pendingaction.PendingActionType;
import net.quaritor.mobicontrol.phone.CallPolicyProcessor;
import net.quaritor.mobicontrol.script.command.SendIntentCommand;
import net.quaritor.mobicontrol.ay.command.TurnOffCommand;

public abstract class DeviceModule extends BindingModule {

	@Override
	protected void configure() {
        // This value feeds every @IntParamQualifier int parameter, such as sdkVersion in
        // SdCardWipeManager and WipeInternalStorageManager.
        bind(Integer.class).annotatedWith(IntParamQualifier.class).toInstance(android.os.Build.VERSION.SDK_INT);
        bind(WakeUpProcessor.class).in(Singleton.class);

        bind(KeyStoreStatusManager.class).in(Singleton.class);
        bind(CallPolicyProcessor.class).in(Singleton.class);

        // Script command names map to singleton command objects, so one instance serves every
        // invocation of the same name.
        getScriptCommandBinder().addBinding("lock").to(LockCommand.class).in(Singleton.class);

        getScriptCommandBinder().addBinding("sendintent").to(SendIntentCommand.class).in(Singleton.class);

		getScriptCommandBinder().addBinding("setradioenable").to(SetRadioEnableCommand.class).in(Singleton.class);
		getScriptCommandBinder().addBinding("setmobiledata").to(SetMobileDataCommand.class).in(Singleton.class);

		getScriptCommandBinder().addBinding("__wake_schedule").to(WakeUpScheduleCommand.class).in(Singleton.class);

		getScriptCommandBinder().addBinding("reset").to(ResetCommand.class).in(Singleton.class);

		getScriptCommandBinder().addBinding("turnoff").to(TurnOffCommand.class).in(Singleton.class);

		// Unlike the bindings above, KeyStoreCommand has no scope, so each lookup gets a new
		// instance.
		getScriptCommandBinder().addBinding(KeyStoreCommand.KEYSTORE_NAME).to(KeyStoreCommand.class);

        getPendingActionWorkerBinder().addBinding(PendingActionType.CREDENTIAL_STORAGE_UNLOCK)
                .to(PendingPasswordUnlockActivity.class);
    }
}

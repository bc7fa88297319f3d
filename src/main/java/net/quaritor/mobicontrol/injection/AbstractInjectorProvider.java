/*
 * Each get() call builds a fresh Guice injector in three ordered stages. First the subclass
 * factories supply the remote control manager and the MDM selector. Then the device is detected to
 * form an AgentConfiguration, and the modules chosen for that configuration are combined into the
 * injector. The ModuleBinders then run against the finished injector, so they can look up any
 * binding. The two fields filled in get are shared with createAgentConfiguration and
 * createModules.
 */
package net.quaritor.mobicontrol.injection;

import android.app.Application;
import android.os.Build;
import android.util.Log;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Module;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogModule;
import net.quaritor.mobicontrol.model.AgentConfiguration;
import net.quaritor.mobicontrol.model.AgentConfigurationManager;
import net.quaritor.mobicontrol.model.DetectedConfiguration;
import net.quaritor.mobicontrol.model.RcConfiguration;
import net.quaritor.mobicontrol.model.RemoteControlDetector;
import net.quaritor.mobicontrol.model.RemoteControlType;
import net.quaritor.mobicontrol.model.SupportedApiConfigurationDetector;
import net.quaritor.mobicontrol.model.VendorConfigReader;
import net.quaritor.mobicontrol.model.profile.VendorProfile;
import net.quaritor.mobicontrol.model.selector.MdmSelector;
import net.quaritor.mobicontrol.remotecontrol.RemoteControlManager;
import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;
import net.quaritor.mobicontrol.signature.CertificateDetector;

import org.jetbrains.annotations.NotNull;

/**
 * Builds the application's injector: it detects the device's configuration, takes the modules that
 * fit it from the application's {@link ModuleSettings}, creates the injector and runs the
 * application's {@link ModuleBinder}s on it.
 */
public abstract class AbstractInjectorProvider implements Provider<Injector> {
    private static final String TAG = "mdm";

    private final Application application;
    private final String logFileName;
    private final String logTag;
    /**
     * Set by get() before the configuration is read; createAgentConfiguration and createModules
     * rely on it already being filled.
     */
    private MdmSelector mdmSelector;
    /**
     * Set by get() first. createModules binds it as an instance and asks it for the active remote
     * control's module.
     */
    private RemoteControlManager remoteControlManager;

    /**
     * @param application the application
     * @param logFileName the name of the agent's log file
     * @param logTag      the tag of the agent's log lines
     */
    protected AbstractInjectorProvider(@NotNull final Application application, @NotNull final String logFileName, @NotNull final String logTag) {
        this.application = application;
        this.logFileName = logFileName;
        this.logTag = logTag;
    }

    @NotNull
    public Application getApplication() {
        return application;
    }

    @Override
    public Injector get() {
        // These two must exist before the configuration step, which reads the selector. They must
        // also exist before createModules, which binds both as instances, and Guice rejects a null
        // instance.
        remoteControlManager = createRemoteControl();
        mdmSelector = createCoreFeature();
        final AgentConfiguration agentConfiguration = createAgentConfiguration();
        Log.i(TAG, "[AbstractInjectorProvider][get] - " + agentConfiguration);

        // Guice.createInjector fails with a CreationException if two selected modules bind the
        // same key.
        final Injector injector = Guice.createInjector(createModules(agentConfiguration));
        // Binders run only after all modules are installed, in the order createBinders returns
        // them.
        for (final ModuleBinder binder : createBinders()) {
            binder.bind(injector);
        }
        return injector;
    }

    /**
     * Detects the device, takes the active device models from the selector and the remote control
     * type chosen by hand, if any, else the detected one.
     */
    @NotNull
    protected AgentConfiguration createAgentConfiguration() {
        // No vendor profiles are passed. The detector works from the vendor config, the signature
        // detector, the SDK level, the model and the manufacturer.
        final SupportedApiConfigurationDetector detector = new SupportedApiConfigurationDetector(application,
                new VendorConfigReader(application), Collections.<VendorProfile>emptyList(),
                new ApplicationSignatureDetector(application, new CertificateDetector(application.getPackageManager())),
                Build.VERSION.SDK_INT, Build.MODEL, Build.MANUFACTURER);
        final DetectedConfiguration configuration = detector.detectConfiguration().createConfiguration(mdmSelector.getActiveMdms(false));

        final RemoteControlDetector remoteControlDetector = new RemoteControlDetector(application);
        // The detected type is computed as the argument of or, so detection always runs, even when
        // a type was chosen by hand.
        final RemoteControlType remoteControl = new AgentConfigurationManager(application).getRemoteControlType()
                .or(remoteControlDetector.determineRemoteControlType(configuration));
        // The configuration keeps both the list of remote controls found on the device and the one
        // chosen for use.
        return new AgentConfiguration(configuration, new RcConfiguration(remoteControlDetector.detectRemoteControls(), remoteControl));
    }

    /**
     * @return the logging module, the configuration's bindings, the remote control's module and the
     *         modules of the settings that fit the configuration
     */
    @NotNull
    protected List<Module> createModules(@NotNull final AgentConfiguration agentConfiguration) {
        final List<Module> modules = new ArrayList<Module>();
        modules.add(new LogModule(application, logFileName, logTag));
        // Makes the configuration, its detected part, the selector and the remote control manager
        // injectable as the very objects built above.
        modules.add(new AbstractModule() {
            @Override
            protected void configure() {
                bind(AgentConfiguration.class).toInstance(agentConfiguration);
                bind(DetectedConfiguration.class).toInstance(agentConfiguration.getDetectedConfiguration());
                bind(MdmSelector.class).toInstance(mdmSelector);
                bind(RemoteControlManager.class).toInstance(remoteControlManager);
            }
        });
        final RemoteControlType remoteControl = agentConfiguration.getRcConfiguration().getActiveType();
        // The handler for the active type builds this module, so only the active remote control's
        // module is installed.
        modules.add(remoteControlManager.getHandler(remoteControl).createModule(remoteControl));

        // The settings decide which modules fit the detected configuration, and each chosen module
        // is logged with its registered name before it is added.
        final List<Module> selected = createSettings().getModules(application, agentConfiguration.getDetectedConfiguration());
        for (final Module module : selected) {
            Log.i(TAG, "[AbstractInjectorProvider][createModules] - module " + ModuleRegistry.getModuleName(module.getClass())
                    + ": " + module.getClass().getName());
        }
        modules.addAll(selected);
        return modules;
    }

    @NotNull
    protected abstract RemoteControlManager createRemoteControl();

    @NotNull
    protected abstract ModuleSettings createSettings();

    /**
     * Every binder returned here receives the finished injector once per get().
     */
    @NotNull
    protected abstract List<ModuleBinder> createBinders();

    @NotNull
    protected abstract MdmSelector createCoreFeature();
}

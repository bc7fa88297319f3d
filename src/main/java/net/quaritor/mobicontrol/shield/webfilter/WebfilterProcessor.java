/*
 * Supplies the webfilter parts of the shared license processor: the payload type, the feature
 * name, the enabled check, the cleanup and the steps that apply a configuration. On activation it
 * runs only when the stored policy is enabled. It first checks that the SecureWeb browser is
 * installed and allowed to launch, then activates the license if needed, reads the stored config
 * and hands it to SecureWebManager. An empty config is passed the same way, so on the next refresh
 * the lists are wiped and nothing is re-added.
 */
package net.quaritor.mobicontrol.shield.webfilter;

import com.google.inject.Inject;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.appcontrol.ApplicationControlManager;
import net.quaritor.mobicontrol.appcontrol.ApplicationInstallationInfoService;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.featurereport.FeatureReportService;
import net.quaritor.mobicontrol.featurereport.PayloadType;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;
import net.quaritor.mobicontrol.shield.BaseWebrootProcessor;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseActivationManager;
import net.quaritor.mobicontrol.shield.activation.LicenseActivationException;
import net.quaritor.mobicontrol.shield.activation.WebFilterChildLicenseScheduleProcessor;
import net.quaritor.mobicontrol.shield.activation.WebfilterScheduleProcessor;

import org.jetbrains.annotations.NotNull;

@AutoRegister
public class WebfilterProcessor extends BaseWebrootProcessor {

    /**
     * This one package name is used for both the install check and the launch check.
     */
    private static final String SECUREWEB_BROWSER_PACKAGE = "com.obdator.secureweb";

    private final WebfilterConfigStorage webfilterConfigStorage;
    private final SecureWebManager webfilterManager;
    /**
     * The same instance goes to the superclass; it is also kept here so activateWebFilter can call
     * activateLicenseIfNeeded directly.
     */
    private final BaseLicenseActivationManager licenseActivatorManger;
    private final ApplicationControlManager applicationControlManager;
    private final ApplicationInstallationInfoService applicationInstallationInfoService;

    @Inject
    public WebfilterProcessor(@NotNull final WebfilterConfigStorage webfilterConfigStorage,
                              @Webfilter @NotNull final BaseLicenseActivationManager licenseActivatorManger,
                              @NotNull final SecureWebManager webfilterManager,
                              @NotNull final ApplicationControlManager applicationControlManager,
                              @NotNull final ApplicationInstallationInfoService applicationInstallationInfoService,
                              @NotNull final WebfilterScheduleProcessor scheduleProcessor,
                              @NotNull final WebFilterChildLicenseScheduleProcessor childLicenseScheduleProcessor,
                              @NotNull final AdminContext context,
                              @NotNull final TaskExecutor taskExecutor,
                              @NotNull final MessageBus messageBus,
                              @NotNull final FeatureReportService featureReportService,
                              @NotNull final LogDispatcher logger) {
        // Both schedule processors are only passed on to the superclass; this class does not keep
        // them.
        super(scheduleProcessor, childLicenseScheduleProcessor, licenseActivatorManger, context, taskExecutor, featureReportService, messageBus, logger);
        this.webfilterConfigStorage = webfilterConfigStorage;
        this.webfilterManager = webfilterManager;
        this.licenseActivatorManger = licenseActivatorManger;
        this.applicationControlManager = applicationControlManager;
        this.applicationInstallationInfoService = applicationInstallationInfoService;
    }

    @Override
    protected PayloadType getPayloadType() {
        return PayloadType.WebFilter;
    }

    @Override
    protected void activateOnServiceStart() throws LicenseActivationException {
        // Activation at service start and on-demand activation share one routine, so both follow
        // the same checks and order.
        activateWebFilter();
    }

    @Override
    protected void activateFeature() throws LicenseActivationException {
        activateWebFilter();
    }

    @Override
    protected void applyEmptyConfig() {
        // A disabled config still reaches SecureWebManager; its refresh wipes the whitelist and
        // categories and sets an empty block page URL.
        webfilterManager.apply(WebfilterConfig.empty());
    }

    @Override
    protected void clean() {
        // Deletes the whole "Webfilter" settings section, so isEnabled reads false afterwards
        // because the flag defaults to false.
        webfilterConfigStorage.clean();
    }

    @Override
    protected boolean isEnabled() {
        return webfilterConfigStorage.isEnabled();
    }

    @Override
    protected String getFeatureName() {
        return "WebFilter";
    }

    /**
     * The browser checks come first, so a missing or disabled browser throws before any license
     * activation. The config is read only after licensing succeeds. apply only registers the
     * callback, and SecureWeb receives the settings when it refreshes.
     */
    private void activateWebFilter() throws LicenseActivationException {
        // When the policy is disabled, the method returns without applying anything, not even the
        // empty config.
        if (webfilterConfigStorage.isEnabled()) {
            ensureSecureWebBrowserInstalled();
            licenseActivatorManger.activateLicenseIfNeeded();
            final WebfilterConfig config = webfilterConfigStorage.get();
            webfilterManager.apply(config);
        }
    }

    /**
     * Each failure throws LicenseActivationException with its own message, so a missing browser
     * can be told apart from one whose launch is blocked.
     */
    private void ensureSecureWebBrowserInstalled() throws LicenseActivationException {
        if (!applicationInstallationInfoService.isApplicationInstalled(SECUREWEB_BROWSER_PACKAGE)) {
            throw new LicenseActivationException("SecureWeb browser is not installed");
        }

        // An installed browser is still rejected if application control has blocked it from
        // launching.
        if (!applicationControlManager.isApplicationLaunchEnabled(SECUREWEB_BROWSER_PACKAGE)) {
            throw new LicenseActivationException("SecureWeb browser is disabled");
        }
    }

}

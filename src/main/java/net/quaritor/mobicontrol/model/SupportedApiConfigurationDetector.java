/*
 * Builds a DetectedConfiguration from the API level, model, manufacturer, a list of vendor
 * profiles and the system-signature check. detectConfiguration always returns one: it takes the
 * first matching profile (by vendor.conf name in release builds, by profile applicability in
 * debuggable builds) or a FallbackProfile, then builds a dedicated or a GENERIC compatibility
 * configuration. findSupportedConfiguration is stricter: it needs API 14 or later, a signature
 * match and an applicable profile, and otherwise returns absent. The signature is re-queried on
 * each use.
 */
package net.quaritor.mobicontrol.model;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.Log;

import com.google.common.base.Optional;

import java.io.IOException;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import net.quaritor.mobicontrol.annotation.ApiMarker;
import net.quaritor.mobicontrol.model.profile.ConfigurationContext;
import net.quaritor.mobicontrol.model.profile.FallbackProfile;
import net.quaritor.mobicontrol.model.profile.VendorProfile;
import net.quaritor.mobicontrol.signature.ApplicationSignatureDetector;
import net.quaritor.mobicontrol.util.func.collections.FluentIterable;
import net.quaritor.mobicontrol.util.func.functions.Matcher2;

/**
 * Detects device configuration based on build information (device model, brand and vendor).
 *
 */
public class SupportedApiConfigurationDetector {
    /**
     * manufacturer is stored as vendorName and only feeds Manufacturer.forName; the vendor used
     * for profile matching comes from vendor.conf instead.
     */
    public SupportedApiConfigurationDetector(@NotNull Application application, @NotNull VendorConfigReader vendorConfigReader, @NotNull List<VendorProfile> detectionRules, @NotNull ApplicationSignatureDetector configStore, int apiLevel, @NotNull String model, @NotNull String manufacturer) {
        this.application = application;
        this.vendorConfigReader = vendorConfigReader;
        this.detectionRules = detectionRules;
        this.configStore = configStore;
        this.apiLevel = apiLevel;
        this.model = model;
        this.vendorName = manufacturer;
    }

    @NotNull
    private final List<VendorProfile> detectionRules;
    @NotNull
    private final Application application;
    @NotNull
    private final VendorConfigReader vendorConfigReader;
    @NotNull
    private final ApplicationSignatureDetector configStore;
    private final int apiLevel;
    @NotNull
    private final String model;
    @NotNull
    private final String vendorName;
    @ApiMarker
    static final String VENDOR_CONF_FILE = "vendor.conf";

    /**
     * Returns a valid OEM configuration only if a supported device was detected.
     * In case unsupported device was detected then non will be returned.
     *
     * @return configuration of the supported device
     */
    public Optional<DetectedConfiguration> findSupportedConfiguration() {
        final ConfigurationContext context = new ConfigurationContext();
        // ICE_CREAM_SANDWICH is API 14, and it is checked first so the signature is never
        // consulted below it. A fresh ConfigurationContext serves as the profile, so the detection
        // rules list plays no part here.
        if (apiLevel >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && isStrictlySupported(context)) {
            return Optional.of(buildSupportedConfiguration(context));
        }

        return Optional.absent();
    }

    /**
     * Returns a generic OEM configuration if a supported device was not detected.
     * But in the case it was detected, a dedicated OEM configuration will be returned.
     *
     * @return configuration of the supported device or generic device
     */
    @NotNull
    public DetectedConfiguration detectConfiguration() {
        final Matcher2<VendorProfile> vendorMatcher = createVendorMatcher(isDebuggable());
        // firstMatch keeps list order, so an earlier rule wins when several match. The
        // FallbackProfile is built eagerly as the or() argument, even when a rule matches.
        VendorProfile detectionRule = FluentIterable.from(detectionRules).firstMatch(vendorMatcher).or(new FallbackProfile(apiLevel, model));

        if (isSupported(detectionRule)) {
            return buildSupportedConfiguration(detectionRule);
        }

        return buildGenericConfiguration(detectionRule);
    }

    private boolean isSupported(VendorProfile profile) {
        // Lenient: a signature match alone is enough. Without one, the profile is asked whether it
        // applies with the argument false.
        return hasVendorSupport() || profile.isApplicable(hasVendorSupport());
    }

    private boolean isStrictlySupported(VendorProfile profile) {
        // Strict: the signature must match, so by short-circuit the profile is only ever asked
        // with true.
        return hasVendorSupport() && profile.isApplicable(hasVendorSupport());
    }

    private boolean isDebuggable() {
        // Reads FLAG_DEBUGGABLE from the app's own flags, so a debuggable build of the app
        // switches to the debug matcher.
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    private Matcher2<VendorProfile> createVendorMatcher(boolean in_dev) {
        // Only the chosen branch runs, so vendor.conf is not read in debuggable builds.
        return in_dev
                ? createDebugMatcher(hasVendorSupport())
                : createVendorNameMatcher(readApplicationVendor());
    }

    private boolean hasVendorSupport() {
        return configStore.matchesSystemSignature();
    }

    @NotNull
    private String readApplicationVendor() {
        String vendor;
        try {
            vendor = vendorConfigReader.readConfig(VENDOR_CONF_FILE);
        } catch (IOException e) {
            Log.w("soti", "[SupportedApiConfigurationDetector][readApplicationVendor] - Failed to read vendor information. Falling back to no-vendor agent.", e);
            // An empty name lets detection continue; VendorNameMatcher compares it like any other
            // name.
            vendor = "";
        }
        return vendor;
    }

    @NotNull
    private DetectedConfiguration buildSupportedConfiguration(@NotNull VendorProfile profile) {
        // One signature result feeds the isSystem flag and every capability and model query, so
        // they agree within this configuration.
        boolean isSystem = hasVendorSupport();
        return new DetectedConfiguration(
            profile.getVendor(),
            apiLevel,
            isSystem,
            profile.getCapabilities(isSystem),
            Manufacturer.forName(vendorName),
            profile.getSupportedModels(isSystem),
            profile.getActiveModels(isSystem),
            profile.getDeviceInfo()
        );
    }

    @NotNull
    private DetectedConfiguration buildGenericConfiguration(@NotNull VendorProfile profile) {
        final boolean isSystem = hasVendorSupport();
        // The profile still supplies capabilities and device info, but the vendor is forced to
        // GENERIC and both model sets to COMPATIBILITY.
        return new DetectedConfiguration(
            Vendor.GENERIC,
            apiLevel,
            isSystem,
            profile.getCapabilities(isSystem),
            Manufacturer.forName(vendorName),
            EnumSet.of(DeviceModel.COMPATIBILITY), EnumSet.of(DeviceModel.COMPATIBILITY),
            profile.getDeviceInfo()
        );
    }

    private static Matcher2<VendorProfile> createVendorNameMatcher(String vendorName) {
        return new VendorNameMatcher(vendorName);
    }

    private static Matcher2<VendorProfile> createDebugMatcher(boolean in_dev) {
        return new DebugFlagMatcher(in_dev);
    }
}

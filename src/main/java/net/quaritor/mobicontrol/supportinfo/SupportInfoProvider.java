/*
 * Reads support contact details (company name, support phone and email, company icon path, and a
 * version string) from the shared settings storage. Each value comes from its own key in one
 * section. Every getter queries storage on each call, so values written later are seen without a
 * new instance, and a missing key yields null. Only the icon path is post-processed, by slash
 * normalization.
 */
package net.quaritor.mobicontrol.supportinfo;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.util.FileUtils2;

/**
 * This class provides getters to the support information:
 * COMPANY_NAME
 * SUPPORT_PHONE
 * SUPPORT_EMAIL
 */
@Singleton
public class SupportInfoProvider {

    /**
     * The section name shared by all five storage keys below. The public key-name constants let
     * other code address the same entries.
     */
    public static final String SECTION = "SupportInfo";
    public static final String COMPANY_NAME = "CompanyName";
    public static final String SUPPORT_PHONE = "SupportPHONE";
    public static final String SUPPORT_EMAIL = "SupportEmail";
    public static final String COMPANY_ICON = "CompanyIcon";
    public static final String SUPPORT_INFO_VERSION = "SupportInfoVersion";


    /**
     * The keys are built once at class load and reused by every getter call.
     */
    private static final StorageKey companyNameKey = StorageKey.create(SECTION, COMPANY_NAME);
    private static final StorageKey supportPhoneKey = StorageKey.create(SECTION, SUPPORT_PHONE);
    private static final StorageKey supportEmailKey = StorageKey.create(SECTION, SUPPORT_EMAIL);
    private static final StorageKey companyIconKey =  StorageKey.create(SECTION, COMPANY_ICON);
    private static final StorageKey supportInfoVersionKey =  StorageKey.create(SECTION, SUPPORT_INFO_VERSION);

    private final SettingsStorage settings;

    @Inject
    public SupportInfoProvider(SettingsStorage settings) {
        this.settings = settings;
    }

    public String getCompanyName() {
        return settings.getValue(companyNameKey).getString().orNull();
    }

    public String getSupportPhone() {
        return settings.getValue(supportPhoneKey).getString().orNull();
    }

    public String getSupportEmail() {
        return settings.getValue(supportEmailKey).getString().orNull();
    }

    public String getSupportInfoVersion() {
        return settings.getValue(supportInfoVersionKey).getString().orNull();
    }

    public String getCompanyIcon(){
        String icon = settings.getValue(companyIconKey).getString().orNull();
        // A missing icon short-circuits to null, so normalizeSlashes is only given a real string.
        return icon != null ? FileUtils2.normalizeSlashes( icon ) : null;
    }

}

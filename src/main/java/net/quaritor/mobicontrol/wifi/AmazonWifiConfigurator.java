/*
 * Fills an Android Bundle with "wifi.*" keys as the configuration target of the WifiConfigurator
 * hooks, one hook for base settings and one for each security type. For EAP it also writes
 * enterprise credentials and certificate references. Those references come from the injected
 * certificate storage, which maps configured certificate names to keystore aliases that are then
 * embedded in keystore-style strings. Phase-2, identity, anonymous identity and password values
 * pass through nullToEmpty before they are written.
 */
package net.quaritor.mobicontrol.wifi;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.inject.Inject;

import java.util.ArrayList;

import net.quaritor.mobicontrol.certificate2.CertificateMetadata;
import net.quaritor.mobicontrol.certificate2.CertificateStorage2;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.util.StringUtils;
import net.quaritor.mobicontrol.wifi.config.WifiConfigurator;

import org.jetbrains.annotations.NotNull;

public class AmazonWifiConfigurator extends WifiConfigurator<Bundle> {
    /**
     * Engine values are written only when a user certificate name is configured.
     */
    private static final String ENGINE_ENABLED_VALUE = "1";
    private static final String KEYSTORE_ENGINE_ID = "keystore";
    /**
     * The key id is this prefix followed directly by the resolved alias, so an alias "abc" gives
     * "USRPKEY_aliasabc".
     */
    private static final String USER_KEY_ALIAS_PREFIX = "USRPKEY_alias";

    private static final String KEYSTORE_URI_PREFIX = "keystore://";
    private static final String USER_CERT_PREFIX = "USRCERT_";
    private static final String CA_CERT_PREFIX = "CACERT_";

    /**
     * Looked up by certificate name plus key to turn configured certificates into keystore
     * aliases.
     */
    private final CertificateStorage2 certificateStore;
    private final LogDispatcher logger;

    /**
     * Built by Guice; AmazonWifiModule binds the converter interface to this class as a singleton,
     * so one storage and logger serve every conversion.
     */
    @SuppressWarnings("CdiInjectionPointsInspection")
    @Inject
    public AmazonWifiConfigurator(@NotNull final CertificateStorage2 certificateStore, final LogDispatcher logger) {
        this.certificateStore = certificateStore;
        this.logger = logger;
    }

    @Override
    protected Bundle createConfiguration() {
        // Each call returns a fresh Bundle, so keys from one network never carry into the next.
        return new Bundle();
    }

    @Override
    protected void applyBaseSettings(final WifiSettings settings, final Bundle bundle) {
        // The password is stored for every security type; the WEP and EAP hooks also copy it into
        // their own keys.
        bundle.putString("wifi.ssid", settings.getSsid());
        bundle.putString("wifi.password", settings.getPassword());
        // A fixed status code written for every network.
        bundle.putInt("wifi.status", 2);
    }

    @Override
    protected void applyWpaPskSecurity(final WifiSettings settings, final Bundle bundle) {
        bundle.putInt("wifi.key.management", 1);
        bundle.putIntArray("wifi.group.cipher", new int[]{3, 2});
    }

    @Override
    protected void applyWepSecurity(final WifiSettings settings, final Bundle bundle) {
        bundle.putIntArray("wifi.key.management", new int[]{0});
        bundle.putIntArray("wifi.group.cipher", new int[]{0, 1});

        // The WEP key list has one element, the password, so only the first key slot is filled.
        final ArrayList<String> wepKeys = new ArrayList<>();
        wepKeys.add(settings.getPassword());
        bundle.putStringArrayList("wifi.wep.keys", wepKeys);
    }

    @Override
    protected void applyEapSecurity(final WifiSettings settings, final Bundle bundle) {
        logger.debug("[AmazonWiFiManager][configureEap]");
        bundle.putIntArray("wifi.protocol", new int[]{0, 1});
        bundle.putInt("wifi.key.management", 3);
        bundle.putInt("wifi.key.management", 2);
        bundle.putIntArray("wifi.group.cipher", new int[]{3, 2, 0, 1});

        // Credentials and certificate settings write disjoint keys, so swapping these two calls
        // would not change the bundle.
        putEnterpriseCredentials(settings, bundle);
        putCertificateSettings(settings, bundle);
    }

    @Override
    protected void applyNoSecurity(final WifiSettings settings, final Bundle bundle) {
        // Open networks get only the key-management value.
        bundle.putInt("wifi.key.management", 0);
    }

    private void putEnterpriseCredentials(final WifiSettings settings, final Bundle bundle) {
        // The EAP method name is written as returned; the other values pass through nullToEmpty,
        // so a missing user becomes "".
        bundle.putString("wifi.enterprise.eap", settings.getEapMethod().getName());
        bundle.putString("wifi.enterprise.phase2", StringUtils.nullToEmpty(settings.getPhase2Auth().getName()));
        bundle.putString("wifi.enterprise.identity", StringUtils.nullToEmpty(settings.getUser()));
        bundle.putString("wifi.enterprise.anonymous_identity",
                StringUtils.nullToEmpty(settings.getAnonymousIdentity()));
        bundle.putString("wifi.enterprise.password", StringUtils.nullToEmpty(settings.getPassword()));
    }

    private void putCertificateSettings(final WifiSettings settings, final Bundle bundle) {
        // Engine, key id and client certificate are set only when a user certificate name is
        // present; resolveUserCertificate runs once for each of the two keys, querying the store
        // twice.
        if (!TextUtils.isEmpty(settings.getUserCertificate())) {
            bundle.putString("wifi.enterprise.engine", ENGINE_ENABLED_VALUE);
            bundle.putString("wifi.enterprise.engine_id", KEYSTORE_ENGINE_ID);
            bundle.putString("wifi.enterprise.key_id",
                    USER_KEY_ALIAS_PREFIX + StringUtils.nullToEmpty(resolveUserCertificate(settings)));
            bundle.putString("wifi.enterprise.client_cert",
                    KEYSTORE_URI_PREFIX + USER_CERT_PREFIX + StringUtils.nullToEmpty(resolveUserCertificate(settings)));
        }

        // The CA reference does not depend on the user certificate, so a bundle can carry either,
        // both or neither.
        if (!TextUtils.isEmpty(settings.getCaCertificate())) {
            bundle.putString("wifi.enterprise.ca_cert",
                    KEYSTORE_URI_PREFIX + CA_CERT_PREFIX + StringUtils.nullToEmpty(resolveCaCertificate(settings)));
        }
    }

    /**
     * Returns the stored alias for the configured CA name and key, or "" when no name is set or
     * the store returns null; with no name the store is never queried.
     */
    private String resolveCaCertificate(final WifiSettings settings) {
        final CertificateMetadata metadata;

        if (!TextUtils.isEmpty(settings.getCaCertificate())) {
            metadata = certificateStore.getCertificate(settings.getCaCertificate(), settings.getCaCertificateKey());
        } else {
            metadata = null;
        }

        return metadata == null ? "" : metadata.getAlias();
    }

    /**
     * Same lookup as resolveCaCertificate, using the user certificate name and key.
     */
    private String resolveUserCertificate(final WifiSettings settings) {
        final CertificateMetadata metadata;
        if (!TextUtils.isEmpty(settings.getUserCertificate())) {
            metadata = certificateStore.getCertificate(settings.getUserCertificate(), settings.getUserCertificateKey());
        } else {
            metadata = null;
        }

        return metadata == null ? "" : metadata.getAlias();
    }
}

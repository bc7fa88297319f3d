/*
 * Reports a feature the device cannot run. handleMissing maps the feature's command name to a
 * localized display string through a fixed table and sends that text on the message bus as a
 * FEATURE_NOT_SUPPORTED security event. Names missing from the table are sent as they are. Debug
 * lines mark the start and end of each call.
 */
package net.quaritor.mobicontrol.reinforcement;

import android.content.Context;

import com.google.common.base.Optional;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

import net.quaritor.message.SecurityEventType;
import net.quaritor.mobicontrol.common.StringResourceIds;
import net.quaritor.mobicontrol.ds.message.DsMessage;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.MessageBus;

import org.jetbrains.annotations.NotNull;

public class MissingFeatureHandler {

	/**
	 * Keys must match command names exactly, case included: "auth" is lowercase while "Firewall"
	 * is capitalized, so "firewall" finds no entry and goes out raw. The values are string
	 * resource ids that are resolved only at lookup time. The table is an anonymous HashMap
	 * subclass filled by an instance initializer, so each handler gets its own copy, filled before
	 * the constructor body runs.
	 */
	private final Map<String, Integer> commandFilterNames = new HashMap<String, Integer>() {
		{
			put("startconnectiondetect", StringResourceIds.cmd_filter_start_connection_detect);
			put("apn", StringResourceIds.cmd_filter_apn);
			put("auth", StringResourceIds.cmd_filter_auth);
			put("CallRestriction", StringResourceIds.cmd_filter_call_restriction);
			put("eas", StringResourceIds.cmd_filter_eas);
			put("Firewall", StringResourceIds.cmd_filter_firewall);
			put("geofence", StringResourceIds.cmd_filter_geofence);
			put("PhoneLimits", StringResourceIds.cmd_filter_phone_limits);
			put("TC", StringResourceIds.cmd_filter_tc);
			put("vpn", StringResourceIds.cmd_filter_vpn);
			put("Webclips", StringResourceIds.cmd_filter_webclips);
			put("wipeeas", StringResourceIds.cmd_filter_wipeeas);
			put("auditlog", StringResourceIds.cmd_filter_auditlog);
			put("Browser", StringResourceIds.cmd_filter_browser);
			put("definition", StringResourceIds.cmd_filter_definition);
			put("wipe", StringResourceIds.cmd_filter_wipe);
			put("knox_integrity_service", StringResourceIds.cmd_filter_knox_integrity_service);
			put("KnoxCertPolicy", StringResourceIds.cmd_filter_knox_cert_policy);
			put("KnoxCertRevocation", StringResourceIds.cmd_filter_knox_cert_revocation);
			put("ContainerPassword", StringResourceIds.cmd_filter_container_password);
			put("KnoxSSO", StringResourceIds.cmd_filter_knox_sso);
			put("VpnLink", StringResourceIds.cmd_filter_vpn_link);
			put("LockscreenString", StringResourceIds.cmd_filter_lock_screen_string);
			put("MdmLog", StringResourceIds.cmd_filter_mdm_log);
			put("scan", StringResourceIds.cmd_filter_scan);
			put("timesync", StringResourceIds.cmd_filter_timesync);
			put("WebBookmark", StringResourceIds.cmd_filter_web_bookmark);
			put("WifiAp", StringResourceIds.cmd_filter_wifi_ap);
			put("AntivirusProtection", StringResourceIds.cmd_filter_antivirus_protection);
			put("appcontrol", StringResourceIds.cmd_filter_appcontrol);
			put("callpolicy", StringResourceIds.cmd_filter_callpolicy);
			put("DeviceFeature", StringResourceIds.cmd_filter_device_feature);
			put("Encryption", StringResourceIds.cmd_filter_encryption);
			put("EncryptionExternal", StringResourceIds.cmd_filter_encryption_external);
			put("EncryptionInternal", StringResourceIds.cmd_filter_encryption_internal);
			put("ExchangeEmail", StringResourceIds.cmd_filter_exchange_email);
			put("ImapPop3", StringResourceIds.cmd_filter_imap_pop);
			put("KnoxPassword", StringResourceIds.cmd_filter_knox_password);
			put("KnoxVpnLink", StringResourceIds.cmd_filter_knox_vpn_link);
			put("lockdown", StringResourceIds.cmd_filter_lockdown);
			put("NitrodeskExchange", StringResourceIds.cmd_filter_nitrodesk_exchange);
			put("SEAndroid", StringResourceIds.cmd_filter_seandroid);
			put("WebFilter", StringResourceIds.cmd_filter_web_filter);
			put("WifiAccessRule", StringResourceIds.cmd_filter_wifiacl);
		}
	};
	
	private final Context context;
	private final MessageBus messageBus;
	private final LogDispatcher logger;

	@Inject
	public MissingFeatureHandler(@NotNull Context context, @NotNull MessageBus messageBus, @NotNull LogDispatcher logger) {
		this.context = context;
		this.messageBus = messageBus;
		this.logger = logger;
	}

	public void handleMissing(@NotNull String featureName) {
		logger.debugf("[%s][handleMissing] - begin", getClass());
		// fromNullable turns a missing key into absent. No key in the table maps to null, so
		// absent always means an unknown name.
		Optional<Integer> resourceId = Optional.fromNullable(commandFilterNames.get(featureName));
		// For example, "vpn" resolves to the text of cmd_filter_vpn, while "VPN" is not a key and
		// is sent as the literal "VPN".
		String notSupportedMessage = resourceId.isPresent() ? context.getString(resourceId.get()) : featureName;
		// Every call sends one event, whether the name is known or not. Nothing is deduplicated,
		// so repeated calls for the same feature send repeated events.
		messageBus.sendMessage(DsMessage.create(notSupportedMessage, SecurityEventType.FEATURE_NOT_SUPPORTED));
		logger.debugf("[%s][handleMissing] - end", getClass());
	}
}

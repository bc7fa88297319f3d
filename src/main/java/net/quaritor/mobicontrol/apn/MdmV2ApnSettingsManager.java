/*
 * Implements ApnManager on the platform enterprise ApnSettingsPolicy. addApn converts ApnSettings2
 * into a platform ApnSettings, creates it through the policy and, when the default flag is set,
 * asks the policy to make it preferred. Runtime failures from the policy are wrapped in
 * ApnException, except in hasApn, which logs them and answers false.
 */
package net.quaritor.mobicontrol.apn;

import android.app.enterprise.ApnSettings;
import android.app.enterprise.ApnSettingsPolicy;

import com.google.inject.Inject;

import java.util.Collections;
import java.util.List;

import net.quaritor.mobicontrol.logging.LogDispatcher;

import org.jetbrains.annotations.NotNull;

public class MdmV2ApnSettingsManager implements ApnManager {
    private final ApnSettingsPolicy apnSettingsPolicy;
    private final LogDispatcher logger;

    @Inject
    public MdmV2ApnSettingsManager(@NotNull final ApnSettingsPolicy apnSettingsPolicy,
                                   @NotNull final LogDispatcher logger) {
        this.apnSettingsPolicy = apnSettingsPolicy;
        this.logger = logger;
    }

    @Override
    public long addApn(final ApnSettings2 apnSettings) throws ApnException {
        // Conversion runs outside the try block, so its own ApnException propagates unchanged.
        ApnSettings apnSettingsV2 = toPlatformApnSettings(apnSettings);

        long result;
        try {
            result = apnSettingsPolicy.createApnSettings(apnSettingsV2);
            // The policy reports success as a positive id; zero or a negative value falls through
            // to the check after the try.
            if (result > 0) {
                logger.debugf("[MdmV2ApnSettingsManager][createApnSettings] Created APN setting with id=%d", result);

                if(apnSettings.isDefaultFlag()) {//Default APN setting
                    // A failure to set the preferred APN is only logged, and the created id is
                    // still returned.
                    final boolean setDefaultApn = apnSettingsPolicy.setPreferredApn(result);
                    final String logMessage = "[MdmV2ApnSettingsManager][createApnSettings] " + (setDefaultApn ? "Set APN %d as default. %s" : "Failed to set APN %d as default. %s");
                    logger.debugf(logMessage, result, apnSettings.getApnName());
                }
            }
        } catch (RuntimeException e) {
            throw new ApnException("Failed to create APN: " + apnSettings.getApnName(), e);
        }

        // Example: a result of -1 is logged as an error and thrown as ApnException, so callers
        // only ever receive a positive id.
        if (result <= 0) {
            logger.errorf("[MdmV2ApnSettingsManager][createApnSettings] Failed to create APN: " + apnSettings.getApnName(), new Object[0]);
            throw new ApnException("Failed to create APN: " + apnSettings.getApnName());
        }

        return result;
    }

    @Override
    public void removeApn(final long pId) throws ApnException {
        logger.debugf("[MdmV2ApnSettingsManager][deleteApn] Deleting APN with id=%d", pId);

        try {
            // Only a runtime exception from the policy turns into an ApnException here.
            apnSettingsPolicy.deleteApn(pId);
        } catch (RuntimeException e) {
            throw new ApnException("Failed to delete APN: " + pId, e);
        }
    }

    @Override
    public boolean hasApn(final long pId) {
        List<ApnSettings> apnList;
        try {
            apnList = apnSettingsPolicy.getApnList();
        } catch (RuntimeException e) {
            logger.warningWithCause("[MdmV2ApnSettingsManager][isApnConfigured] Failed to check if APN is configured: " + pId, e);
            // An empty list stands in after a failure, so the method falls through to return
            // false.
            apnList = Collections.emptyList();
        }

        if (apnList == null || apnList.isEmpty()) {
            return false;
        }

        // Linear scan that compares each platform id with pId and answers true on the first match.
        for (ApnSettings apn : apnList) {
            if (apn.getId() == pId) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies the fields one by one and clamps the numbers: a zero or negative auth type or port
     * becomes 0, and a null or non-positive MMS port becomes an empty string.
     */
    private static ApnSettings toPlatformApnSettings(final ApnSettings2 settings) throws ApnException {
        try {
            ApnSettings result = new ApnSettings();
            result.setApn(settings.getApnName());
            result.setName(settings.getDisplayName());
            result.setType(settings.getApnType());
            result.setAuthType(settings.getAuthType() > 0 ? settings.getAuthType() : 0);
            result.setMcc(settings.getMcc());
            result.setMnc(settings.getMnc());
            result.setMmsc(settings.getMmscServer());
            result.setMmsProxy(settings.getMmsProxy());
            String mmsPort = "";
            // Example: an MMS port of 8080 is sent as "8080", while null or 0 is sent as "".
            if (settings.getMmsPort() != null && settings.getMmsPort() > 0) {
                mmsPort = String.valueOf(settings.getMmsPort());
            }
            result.setMmsPort(mmsPort);
            result.setServer(settings.getServer());
            result.setProxy(settings.getProxy());
            result.setPort(settings.getPort() > 0 ? settings.getPort() : 0);
            result.setUser(settings.getUser());
            result.setPassword(settings.getPassword());
            return result;
        } catch (RuntimeException e) {
            throw new ApnException("Failed to create MDM ApnSettings object: " + settings.getApnName(), e);
        }
    }

}

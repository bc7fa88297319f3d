/*
 * Caches the general and speed lockdown profiles read through LockdownSettings, together with menu
 * HTML rendered for each and keyed by template version. The profile getters load everything lazily
 * on first use via loadLockdownProfiles, which rebuilds both profiles and the whole HTML map
 * together. Which profile is current comes from the stored profile number, so applyProfile changes
 * what getCurrentProfile returns without reloading. Methods that read or replace the cached fields
 * are synchronized on this instance, so a reload and a read don't interleave.
 */
package net.quaritor.mobicontrol.lockdown;

import com.google.inject.Inject;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.quaritor.mobicontrol.lockdown.logging.LockdownLogger;
import net.quaritor.mobicontrol.lockdown.menu.MenuMarkupBuilder;
import net.quaritor.mobicontrol.lockdown.speed.SpeedLockdownProfile;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.AutoRegister;
import net.quaritor.mobicontrol.util.DataException;

import org.jetbrains.annotations.NotNull;

/**
 * Holds the lockdown profiles and the menu HTML built for each of them.
 */
@AutoRegister
public class LockdownTemplateService2 {
    /**
     * Both are null until the first successful load and stay null while the Kiosk section is
     * empty.
     */
    private PortalLockdownTemplate generalProfile;
    private SpeedLockdownProfile speedProfile;
    /**
     * Keyed by getTemplateVersion(); filled only by cacheGeneralProfiles.
     */
    private final Map<Integer, String> menuHtmlByProfile = new HashMap<>();

    private final LockdownSettings settings;
    private final MenuMarkupBuilder htmlRenderer;
    private final LockdownLogger debugLog;
    private final LogDispatcher logger;
    public static final String AUTO_PROFILE = "auto";

    @Inject
    public LockdownTemplateService2(@NotNull final LockdownSettings settings,
                                    @NotNull final MenuMarkupBuilder htmlRenderer,
                                    @NotNull final LockdownLogger logger,
                                    @NotNull final LogDispatcher logDispatcher) {
        this.settings = settings;
        this.htmlRenderer = htmlRenderer;
        this.debugLog = logger;
        this.logger = logDispatcher;
    }

    public synchronized PortalLockdownTemplate getGeneralProfile() {
        logger.debug("[LockdownTemplateService][getLockdownGeneralProfile]");
        // With no Kiosk settings the load does nothing, so this returns null and the next call
        // tries to load again.
        if (generalProfile == null) {
            loadLockdownProfiles();
        }
        return generalProfile;
    }

    @Nullable
    public synchronized SpeedLockdownProfile getSpeedProfile() {
        logger.debug("[LockdownTemplateService][getLockdownSpeedProfile]");
        // Stays null when speed is disabled or its data failed to parse, so each such call
        // triggers a full reload.
        if (speedProfile == null) {
            loadLockdownProfiles();
        }
        return speedProfile;
    }

    @Nullable
    public LockdownTemplate getCurrentProfile() {
        logger.debug("[LockdownTemplateService][getCurrentProfile]");
        int profile = settings.getCurrentProfile();
        logger.debugf("[LockdownTemplateService][getCurrentProfile] getting profile %s", profile);
        // 2 matches the default from LockdownSettings.getCurrentProfile; any other number, such as
        // 3, selects the speed profile, which may be null.
        return profile == 2 ? getGeneralProfile() : getSpeedProfile();
    }

    public synchronized String getKioskMenuHtml(@NotNull final LockdownTemplate profile) {
        logger.debugf("[LockdownStorage][getKioskMenuHtml] getProfile %s", profile.getTemplateVersion());
        String menuTemplate = menuHtmlByProfile.get(profile.getTemplateVersion());
        // A profile not rendered in the last load, or any request before the first load, gets this
        // fixed placeholder page instead.
        if (menuTemplate == null) {
            logger.errorf("[LockdownStorage][getKioskMenuHtml] Error in downloading the kioskMenuPages for profile [%s]",
                    profile.getTemplateVersion());
            menuTemplate = "<html><center><p>LockDown screen is not configured</p></html></center>";
        }
        debugLog.log("serving the following HTML to a client", menuTemplate);
        return menuTemplate;
    }

    public synchronized String getCurrentProfileContent() {
        LockdownTemplate profile = getCurrentProfile();
        return profile != null ? profile.getFileUrl() : "";
    }

    public synchronized String getCurrentKioskMenuHtml() {
        LockdownTemplate profile = getCurrentProfile();
        return profile != null ? getKioskMenuHtml(profile) : "";
    }

    /**
     * Only writes the profile number; the cached profiles and HTML stay as they are.
     */
    void applyProfile(final LockdownTemplate profile) {
        settings.setCurrentProfile(profile);
    }

    /**
     * Reload profiles from settings.storage
     */
    synchronized void loadLockdownProfiles() {
        logger.debug("[LockdownTemplateService][loadLockdownProfiles] begin");

        // With an empty Kiosk section nothing is touched, so profiles and HTML from an earlier
        // load remain cached.
        if (settings.hasKioskSettings()) {
            generalProfile = settings.getGeneralProfile();
            // Load speed lockdown profile if speed is enabled
            speedProfile = null;
            if (settings.isSpeedEnabled()) {
                try {
                    speedProfile = settings.getSpeedProfile();
                } catch (DataException e) {
                    logger.errorWithCause("[LockdownStorage][loadLockdownProfiles] Could not load Speed lockdown profile", e);
                }
            }
            // Cleared before re-rendering so versions of profiles no longer loaded lose their
            // HTML.
            menuHtmlByProfile.clear();
            cacheGeneralProfiles();

            logger.debug("[LockdownTemplateService][loadLockdownProfiles] finished");
        }
    }

    private void cacheGeneralProfiles() {
        // A null speed profile is skipped, so it gets no map entry.
        LockdownTemplate[] profiles = {generalProfile, speedProfile};
        for (final LockdownTemplate profile : profiles) {
            if (profile != null) {
                String content = htmlRenderer.buildMarkup(profile);
                logger.debugf("[LockdownStorage][loadGeneralLockdownProfile] put in %s ", profile.getTemplateVersion());
                menuHtmlByProfile.put(profile.getTemplateVersion(), content);
            }
        }
    }
}

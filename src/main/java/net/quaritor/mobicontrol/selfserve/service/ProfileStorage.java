/*
 * Caches the self-serve profiles. They are loaded lazily from one settings string on first use,
 * replaced wholesale by setProfiles after a fetch, patched by save, and written back as XML after
 * every change. fetchTime lives only in memory, so needsRefresh stays true until the first fetch
 * in each process. All public methods synchronize on the single shared instance.
 */
package net.quaritor.mobicontrol.selfserve.service;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.leansoft.nano.XmlBinder;
import com.leansoft.nano.XmlBindingException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileList;
import net.quaritor.mobicontrol.selfserve.data.model.ProfileSummary;
import net.quaritor.mobicontrol.settings.SettingsStorage;
import net.quaritor.mobicontrol.settings.StorageKey;
import net.quaritor.mobicontrol.settings.StorageValue;

/**
 * The profiles last received from the self-serve service, kept in the settings (SelfServe/Profiles,
 * as the service's XML) and in memory while a screen shows them.
 */
@Singleton
public class ProfileStorage {
    private static final StorageKey PROFILES_KEY = StorageKey.create("SelfServe", "Profiles");
    /**
     * Profiles older than this are fetched again.
     */
    private static final long MAX_AGE = TimeUnit.MINUTES.toMillis(5);

    private final SettingsStorage settings;
    private final Clock clock;
    private final LogDispatcher logger;
    /**
     * Null until load or setProfiles runs, and null again after release. Every public reader calls
     * load first, so it is never null where it is used.
     */
    private List<ProfileSummary> profiles;
    /**
     * Zero means no fetch in this process yet; release does not clear it.
     */
    private long fetchTime;

    @Inject
    public ProfileStorage(final SettingsStorage settings, final Clock clock, final LogDispatcher logger) {
        this.settings = settings;
        this.clock = clock;
        this.logger = logger;
    }

    /**
     * Reads the stored profiles, unless they are in memory already.
     */
    public synchronized void load() {
        if (profiles == null) {
            profiles = new ArrayList<ProfileSummary>();
            // A missing value reads as empty, which gives an empty list without any parsing.
            final String xml = settings.getValue(PROFILES_KEY).getString().or("");
            if (!xml.isEmpty()) {
                try {
                    // Unreadable XML leaves an empty list in memory, so load does not try again
                    // until release.
                    profiles.addAll(XmlBinder.read(ProfileList.class, xml.getBytes(StandardCharsets.UTF_8)).profile);
                } catch (XmlBindingException e) {
                    logger.warningWithCause("[ProfileStorage][load] stored profiles are unreadable", e);
                }
            }
        }
    }

    /**
     * Frees the profiles in memory; they stay stored.
     */
    public synchronized void release() {
        profiles = null;
    }

    public synchronized Collection<ProfileSummary> getProfiles() {
        load();
        // Returns a copy, so callers can neither change the cached list nor see later changes to
        // it.
        return new ArrayList<ProfileSummary>(profiles);
    }

    public synchronized boolean needsRefresh() {
        // Example: fetched at 1,000,000 ms, a check at 1,300,001 ms gives 300,001, which is more
        // than 300,000 (five minutes), so it asks for a new fetch; at exactly 1,300,000 it does
        // not.
        return fetchTime == 0 || clock.currentTimeMillis() - fetchTime > MAX_AGE;
    }

    /**
     * Keeps the profiles the service just gave.
     */
    public synchronized void setProfiles(final List<ProfileSummary> fetched) {
        // Copied so that later changes to the caller's list do not reach the cache.
        profiles = new ArrayList<ProfileSummary>(fetched);
        fetchTime = clock.currentTimeMillis();
        store();
    }

    /**
     * Stores a changed profile in place of the one with its id.
     */
    public synchronized void save(final ProfileSummary profile) {
        load();
        for (int i = 0; i < profiles.size(); i++) {
            // Every entry with the same id is replaced. When no entry matches, nothing changes,
            // but the list is still stored again.
            if (profiles.get(i).id.equals(profile.id)) {
                profiles.set(i, profile);
            }
        }
        store();
    }

    private void store() {
        final ProfileList list = new ProfileList();
        list.profile.addAll(profiles);
        try {
            // A failure is only logged, so memory keeps the new profiles while the settings keep
            // the previous XML.
            settings.setValue(PROFILES_KEY, StorageValue.ofString(new String(XmlBinder.write(list), StandardCharsets.UTF_8)));
        } catch (XmlBindingException e) {
            logger.errorWithCause("[ProfileStorage][store] cannot store the profiles", e);
        }
    }
}

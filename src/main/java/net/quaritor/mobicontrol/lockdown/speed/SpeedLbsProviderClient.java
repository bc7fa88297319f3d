/*
 * Turns location fixes into lockdown profile switches based on speed. The speed profile and the
 * general profile are loaded from LockdownTemplateService2 on the first fix. After that, each
 * fix's speed, timed by the injected clock rather than by the fix itself, drives a small state
 * machine. Speed above the threshold for longer than the engage delay switches to the speed
 * profile. Speed at or below it for the disengage delay switches back, and so does leaving the
 * time window. Switches go through a LockdownSwitcher set with setLockdownSwitcher; without one,
 * they are only logged.
 */
package net.quaritor.mobicontrol.lockdown.speed;

import android.location.Location;

import com.google.common.base.Optional;
import com.google.inject.Inject;

import java.sql.Time;

import javax.annotation.Nullable;

import net.quaritor.mobicontrol.lbs.LocationCallback;
import net.quaritor.mobicontrol.lbs.LocationEvent;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.lockdown.LockdownException;
import net.quaritor.mobicontrol.lockdown.LockdownTemplate;
import net.quaritor.mobicontrol.lockdown.LockdownTemplateService2;
import net.quaritor.mobicontrol.lockdown.PortalLockdownTemplate;
import net.quaritor.mobicontrol.schedule.Clock;
import net.quaritor.mobicontrol.util.DateUtils;

import org.jetbrains.annotations.NotNull;

public class SpeedLbsProviderClient implements LocationCallback {

    private static final float MS_TO_KMH = 3.6F;
    private final LogDispatcher logger;
    private final Clock clock;

    private final LockdownTemplateService2 profileSource;
    private PortalLockdownTemplate activeProfile;
	@Nullable
    private SpeedLockdownProfile speedProfile;
    private float speedThreshold;
    private long engageDelayMillis;
    private long disengageDelayMillis;
    private long windowStart;
    private long windowEnd;

    @Nullable
    private LockdownSwitcher lockdownSwitcher;
    /**
     * engaging and disengaging record that a possible mode change is being timed. eventStartTime,
     * shared by both, holds the moment that timing began.
     */
    private boolean engaging;
    private boolean disengaging;
    private long eventStartTime;
    private boolean speedModeActive;
    private boolean initialized;

    @Inject
    public SpeedLbsProviderClient(final Clock clock, final LogDispatcher logger, final LockdownTemplateService2 profileSource) {
        this.logger = logger;
        this.clock = clock;
        this.profileSource = profileSource;
    }

    public void setLockdownSwitcher(@NotNull final LockdownSwitcher lockdownSwitcher) {
        this.lockdownSwitcher = lockdownSwitcher;
    }

    @Override
    public void onLocation(final LocationEvent locationEvent) {
        if (locationEvent == null || locationEvent.getLocation() == null) {
            return;
        }

        processPosition(locationEvent.getLocation());
    }

    private void processPosition(final Location position) {
        if (!initialized) {
            loadProfile();
        }
        if(position == null){
            return;
        }
        
		final long positionTime = this.clock.currentTimeMillis();
		if (isWithinWindow(positionTime)) {
			// Location.getSpeed is in metres per second, and the threshold is compared against
			// that raw value. The km/h figure is only used for logging.
			float speedMs = position.getSpeed();
        	logger.infof("[SpeedLbsProviderClient][processPosition] speed[%f] km per hour, speedMode[%s] "
        			,SpeedLbsProviderClient.toKmh(speedMs), speedModeActive );
			if (speedModeActive) {
				detectNormalMode(speedMs, positionTime);
			} else {
				detectSpeedMode(speedMs, positionTime);
			}
		} else {
			// Leaving the window ends speed mode at once, with no disengage delay, by applying the
			// general profile with an empty profile name.
			if (speedModeActive) {
			    
				applyLockdownProfile(activeProfile, "");
				speedModeActive = false;
			}
		}
    }

    /**
     * When no speed profile exists, the threshold, delays and window keep their earlier values,
     * which are zero before the first load. speedModeActive is reset here, but engaging and
     * disengaging are not.
     */
    public void loadProfile() {
        activeProfile = profileSource.getGeneralProfile();
        speedProfile = profileSource.getSpeedProfile();
        if (speedProfile != null) {
            speedThreshold = speedProfile.getSpeedThreshold();
            engageDelayMillis = speedProfile.getEngageDelayMillis();
            disengageDelayMillis = speedProfile.getDisengageDelayMillis();
            windowStart = speedProfile.getStartTime();
            windowEnd = speedProfile.getEndTime();
        }
        speedModeActive = false;
        initialized = true;
    }

    private static float toKmh(final float speedMs) {
        // For example, 10 m/s gives 36 km/h.
        return MS_TO_KMH * speedMs;
    }

    private boolean isWithinWindow(final long now) {
        if (windowStart == 0 && windowEnd == 0) { // No window specified
            return true;
        }

        final Time time = new Time(now);
        final int seconds = DateUtils.toSeconds(time.getHours(), time.getMinutes(), time.getSeconds());
        // Both bounds are exclusive and use the local time of day from java.sql.Time, so a moment
        // exactly at windowStart counts as outside.
        return (seconds > this.windowStart) && (seconds < this.windowEnd);
    }

    /**
     * With a 5000 ms disengage delay, a slow fix at 100000 starts the timing, and a slow fix at
     * 105000 switches back, since the difference of 5000 is not below the delay. Any fast fix in
     * between cancels the timing. With a delay of 0, the first slow fix switches straight away.
     */
    private void detectNormalMode(final float speedMs, final long positionTime) {
        if (speedMs <= this.speedThreshold) {
            if (!this.disengaging && this.disengageDelayMillis > 0) {
                this.eventStartTime = positionTime;
                this.disengaging = true;
                logger.warningf("[SpeedLbsProviderClient][detectNormalMode][disengage in %d milisec]", this.disengageDelayMillis);
            } else if (speedModeActive && (positionTime - this.eventStartTime) >= this.disengageDelayMillis) {
                applyLockdownProfile(activeProfile, speedProfile.getNormalProfileName());
                logger.warning("[SpeedLbsProviderClient][detectNormalMode][normal mode]");
                this.speedModeActive = false;
                this.disengaging = false;
            }
        } else {
            this.disengaging = false;
        }
    }

    /**
     * Engaging uses a strict comparison. With a 5000 ms delay, a fast fix at 100000 starts the
     * timing, a fast fix at 105000 does nothing, and one at 106000 switches to speed mode. Even
     * with a delay of 0 a second, later fast fix is needed, because the first one only starts the
     * timing.
     */
    private void detectSpeedMode(final float speedMs, final long positionTime) {
        if (speedMs > this.speedThreshold) {
            if (!this.engaging) {
                this.eventStartTime = positionTime;
                this.engaging = true;
                logger.warningf("[SpeedLbsProviderClient][detectSpeedMode][engage %d milisec]", this.engageDelayMillis);
            } else if (!this.speedModeActive && (positionTime - this.eventStartTime) > this.engageDelayMillis) {
                // engaging stays true until the switch happens, so every later fast sample retries it.
                if(Optional.fromNullable(speedProfile).isPresent()){
                    applyLockdownProfile(speedProfile, speedProfile.getSpeedProfileName());
                    logger.warning("[SpeedLbsProviderClient][detectSpeedMode][speed mode]");
                    this.speedModeActive = true;
                    this.engaging = false;
                }else{
                    logger.errorf("[SpeedLbsProviderClient][detectSpeedMode][speed mode] speed profile can't be null");
                }
            }
        } else {
            this.engaging = false;
        }
    }

    /**
     * Callers update the mode flags after this returns whether or not a switch happened. A missing
     * switcher or a failed switch therefore still changes speedModeActive.
     */
    private void applyLockdownProfile(final LockdownTemplate profile, String profileName){
        if (lockdownSwitcher == null) {
            logger.warning("[SpeedLbsProviderClient][applyLockdownProfile] No lockdown switcher assigned");
            return;
        }
        try {
            lockdownSwitcher.switchProfile(profile, profileName);
        } catch (final LockdownException e) {
            logger.errorWithCause("[SpeedLbsProviderClient][applyLockdownProfile] Failed to switch lockdown profile", e);
        }
    }
}

/*
 * Runs a periodic job that makes sure the feature's license is active and then reports the stored
 * child license to the license service once. scheduleTask saves a periodic schedule, applies it
 * and makes a first attempt straight away; later ticks arrive through handleSchedule, which moves
 * the work onto the injected executor. Each attempt activates if needed, reads the child license,
 * skips it if the last-sent record decrypts to the same value, and otherwise sends it and records
 * it on success. Failed activation, a missing child license or a matching featureWipe message
 * wipes the schedule and stored records.
 */
package net.quaritor.mobicontrol.shield.activation;

import android.text.TextUtils;

import com.google.common.base.Optional;

import java.util.concurrent.Executor;

import net.quaritor.mobicontrol.admin.AdminContext;
import net.quaritor.mobicontrol.pipeline.TaskExecutor;
import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.policyhelpers.ActionFilter;
import net.quaritor.mobicontrol.policyhelpers.Message2;
import net.quaritor.mobicontrol.policyhelpers.Subscribe;
import net.quaritor.mobicontrol.reinforcement.FeatureException;
import net.quaritor.mobicontrol.reinforcement.ScheduledAdminFeature;
import net.quaritor.mobicontrol.schedule.PeriodicSchedule;
import net.quaritor.mobicontrol.schedule.ScheduleManager;
import net.quaritor.mobicontrol.sotiservices.ChildLicenseResponse;
import net.quaritor.mobicontrol.sotiservices.LicenseServiceManager;
import net.quaritor.mobicontrol.sotiservices.crypto.CryptoException;
import net.quaritor.mobicontrol.sotiservices.crypto.LicenseCipher;
import net.quaritor.mobicontrol.util.DateUtils;

import org.jetbrains.annotations.NotNull;

/**
 * Sends a child license to SOTI Services on a schedule.
 */
public abstract class BaseChildLicenseScheduleProcessor extends ScheduledAdminFeature<ServicesScheduleStorage> {
    // Period of time to try to send the license: 10000 days
    private static final long DAYS = 10000L;
    /**
     * 10000 * 24 * 60 * 60 * 1000 = 864,000,000,000 ms, well inside the long range; createSchedule
     * adds it to the current time to get the schedule end.
     */
    private static final long END_TIME = DAYS * 24L * 60L * 60L * 1000L; // 10000 days in milliseconds
    private static final long HOURS_IN_DAY = 24L;
    /**
     * Converts the retry period from ssManager, treated as seconds, into milliseconds for
     * PeriodicSchedule; for example, 300 becomes 300,000.
     */
    private static final long MILLISECONDS_IN_SECONDS = 1000L;
    private static final long SECONDS_IN_HOUR = 60L * 60L;

    /**
     * Kept as the child-license subtype, beside the reference handed to super, so the last-sent
     * record can be read, written and cleaned.
     */
    private final BaseChildLicenseScheduleStorage scheduleStorage;
    private final BaseLicenseActivationManager licenseManager;
    private final LicenseServiceManager ssManager;
    private final Executor executor;

    protected BaseChildLicenseScheduleProcessor(@NotNull final ScheduleManager scheduleManager,
                                                @NotNull final BaseChildLicenseScheduleStorage scheduleStorage,
                                                @NotNull final BaseLicenseActivationManager licenseManager,
                                                @NotNull final LicenseServiceManager ssManager,
                                                @NotNull final AdminContext context,
                                                @NotNull final TaskExecutor taskExecutor,
                                                @NotNull final Executor executor,
                                                @NotNull final LogDispatcher logger) {
        super(scheduleManager, scheduleStorage, context, taskExecutor, logger);
        this.scheduleStorage = scheduleStorage;
        this.licenseManager = licenseManager;
        this.ssManager = ssManager;
        this.executor = executor;
    }

    @Override
    protected void handleSchedule() {
        getLogger().debugf("[%s][handleSchedule] creating task to handle asynchronously", this);
        // Scheduled ticks run on the executor, so the activation and network calls in
        // doHandleSchedule do not run on the thread that delivered the tick.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                doHandleSchedule();
            }
        });
    }

    @Override
    protected void doWipe() throws FeatureException {
        super.doWipe();
        // Clears the storage, including the last-sent record, so a later scheduleTask starts fresh
        // and sends the license again.
        scheduleStorage.clean();
    }

    /**
     * This method does the following:
     * 1 - Schedule a task to send child license to Soti Services
     * 2 - Immediately after that, try to send it for the first time
     *
     * @throws FeatureException if the schedule cannot be applied
     */
    public void scheduleTask() throws FeatureException {
        // The schedule is saved before apply is called. The first attempt then runs on the
        // caller's thread, not on the executor used by later ticks.
        createSchedule();
        apply();
        doHandleSchedule();
    }

    /**
     * Shared by scheduleTask and the executor task. A failed activation removes the schedule and
     * records instead of waiting for the next tick.
     */
    final void doHandleSchedule() {
        final boolean isActivated = isActivated();
        if (isActivated) {
            sendChildLicense();
        } else {
            removeScheduleAndClean();
        }
    }

    private void sendChildLicense() {
        // This is the stored string, which storeChildLicense writes encrypted; it is sent and
        // recorded in that same form.
        final Optional<String> childLicense = licenseManager.getChildLicense();
        if (childLicense.isPresent()) {
            final String license = childLicense.get();
            final Optional<String> lastChildSent = scheduleStorage.getLastChildLicenseSent();
            final boolean isSentLicenseSameAsCurrent = isSentLicenseSameAsCurrent(license, lastChildSent);
            if (isSentLicenseSameAsCurrent) {
                getLogger().warningf("[%s][doHandleSchedule] child license already sent to Soti Services for: %s", this, getFeatureName());
            } else {
                // A duplicate never reaches the network; a new or changed license is sent with
                // this feature's component number.
                final Optional<ChildLicenseResponse> response = ssManager.activateWithKey(getWebrootComponent(), license);
                handleResponse(response, license);
            }
        } else {
            getLogger().errorf("[%s][sendChildLicense] there is no child license to send to Soti Services for: %s", this, getFeatureName());
            // Without a child license the schedule is removed rather than left ticking.
            removeScheduleAndClean();
        }
    }

    private boolean isSentLicenseSameAsCurrent(final String license, final Optional<String> lastChildSent) {
        boolean isSentLicenseSameAsCurrent;
        if (lastChildSent.isPresent()) {
            try {
                // Both sides are decrypted before comparing, so two stored strings that differ but
                // decrypt to the same key count as already sent. A decryption failure counts as
                // not sent, so the license goes out again.
                final String decryptedSentLicense = LicenseCipher.decrypt(lastChildSent.get());
                final String decryptedCurrentLicense = LicenseCipher.decrypt(license);
                isSentLicenseSameAsCurrent = decryptedSentLicense.equals(decryptedCurrentLicense);
            } catch (CryptoException ex) {
                getLogger().errorWithCausef(ex, "[%s][isSentLicenseSameAsCurrent] failed to decrypt license", this);
                isSentLicenseSameAsCurrent = false;
            }
        } else {
            isSentLicenseSameAsCurrent = false;
        }
        return isSentLicenseSameAsCurrent;

    }

    private void handleResponse(final Optional<ChildLicenseResponse> response, final String license) {
        if (response.isPresent()) {
            handleJsonResponse(response.get(), license);
        } else {
            // A missing response is only logged; the schedule stays and the next tick tries again.
            getLogger().warningf("[%s][handleResponse] failed to send child license to Soti Services for: %s", this, getFeatureName());
        }
    }

    private void handleJsonResponse(final ChildLicenseResponse ssResponse, final String license) {
        // An empty or null key in the response means success, and only then is the license
        // recorded. Any other key is logged as the error and the record is left unchanged, so the
        // next tick retries. After success the schedule keeps running, but later ticks stop at the
        // duplicate check.
        if (TextUtils.isEmpty(ssResponse.getKey())) {
            scheduleStorage.setLastChildLicenseSent(license);
            getLogger().debugf("[%s][doHandleSchedule] child license sent successfully for: %s", this, getFeatureName());
        } else {
            getLogger().errorf("[%s][doHandleSchedule] failed to send child license to Soti Services, error: %s", this,
                    ssResponse.getKey());
        }
    }

    private boolean isActivated() {
        // activateLicenseIfNeeded either returns or throws. Only LicenseActivationException is
        // caught, so other runtime failures propagate to the caller.
        boolean isActivated = true;
        try {
            licenseManager.activateLicenseIfNeeded();
        } catch (LicenseActivationException ex) {
            getLogger().errorWithCausef(ex, "[%s][isActivated] license is not active, cannot send child license to SOTI Services", this);
            isActivated = false;
        }
        return isActivated;
    }

    protected void createSchedule() {
        final long now = DateUtils.nowMillis();
        // For example, now = 1,000 ms gives endTime = 864,000,001,000 ms.
        final long endTime = now + END_TIME;
        final PeriodicSchedule schedule = new PeriodicSchedule(scheduleStorage.getScheduleId(),
                now, endTime, ssManager.getRetryPeriod() * MILLISECONDS_IN_SECONDS, true);
        scheduleStorage.saveSchedule(schedule);
    }

    protected void removeScheduleAndClean() {
        try {
            // Catches every exception, including FeatureException from doWipe, so a failed wipe is
            // logged instead of escaping from the executor task or the message handler.
            doWipe();
        } catch (Exception exception) {
            getLogger().errorWithCausef(exception, "[%s][removeScheduleAndClean] failed to wipe", this);
        }
    }

    /**
     * Clears only the last-sent record and leaves the schedule, so the next tick sends the current
     * child license again.
     */
    public void deleteLastChildLicenseSent() {
        scheduleStorage.deleteLastChildLicenseSent();
    }

    @Subscribe(@ActionFilter("net.quaritor.mobicontrol.featureWipe"))
    public void featureWipe(Message2 message) {
        getLogger().debugf("[%s][featureWipe] begin", this);
        // Every featureWipe message is delivered here; only one whose action equals this feature's
        // name, for example "AntivirusProtection", removes the schedule.
        if (message.isAction(getFeatureName())) {
            getLogger().debugf("[%s][featureWipe] Removing schedule to send child license to Soti Services, for: %s", this, getFeatureName());
            removeScheduleAndClean();
        }
        getLogger().debugf("[%s][featureWipe] end", this);
    }

    public abstract String getFeatureName();

    /**
     * Passed as the first argument of activateWithKey; the subclasses shown return a fixed number.
     */
    public abstract int getWebrootComponent();

}

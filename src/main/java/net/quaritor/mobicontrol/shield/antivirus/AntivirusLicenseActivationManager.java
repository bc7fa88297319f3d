/*
 * Activates the engine license with a given key and records the outcome in
 * AntivirusLicenseStorage. The state is set to PENDING_ACTIVATION before the engine is called. It
 * then moves to ACTIVE on success, or to the error state that matches the engine exception, which
 * is rethrown wrapped in LicenseActivationException. Storage and logger are also handed to
 * BaseLicenseActivationManager.
 */
package net.quaritor.mobicontrol.shield.antivirus;

import android.content.Context;

import com.google.inject.Inject;
import com.obdator.engine.EngineLicenseManager;
import com.obdator.engine.LmExceptions.WRLicenseManagerEngineLicenseExpired;
import com.obdator.engine.LmExceptions.WRLicenseManagerInvalidKeycode;
import com.obdator.engine.LmExceptions.WRLicenseManagerLicenseCheckFailure;
import com.obdator.engine.LmExceptions.WRLicenseManagerUnexpectedError;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseActivationManager;
import net.quaritor.mobicontrol.shield.activation.LicenseActivationException;
import net.quaritor.mobicontrol.shield.activation.LicenseState;

import org.jetbrains.annotations.NotNull;

public class AntivirusLicenseActivationManager extends BaseLicenseActivationManager {

    private final Context context;
    private final AntivirusLicenseStorage storage;
    private final LogDispatcher logger;

    @Inject
    public AntivirusLicenseActivationManager(
            @NotNull Context context,
            @NotNull AntivirusLicenseStorage storage,
            @NotNull LogDispatcher logger
    ) {
        super(storage, logger);
        this.context = context;
        this.storage = storage;
        this.logger = logger;
    }

    @Override
    public void activateLicense(String licenseKey) throws LicenseActivationException {
        logger.debug("[AntivirusLicenseActivationManager][activateLicense] start activation");
        // Written before the engine call, so if the process stops mid-activation the stored state
        // still shows that an activation was under way.
        storage.setLicenseState(LicenseState.PENDING_ACTIVATION);
        try {
            EngineLicenseManager.initLicense(context, licenseKey);
            // Stores the key code reported by the engine's license state, not licenseKey itself.
            // ACTIVE is written only after this step succeeds.
            storeChildLicense(EngineLicenseManager.getLicenseState(context).keyCode);
            storage.setLicenseState(LicenseState.ACTIVE);
            logger.debug("[AntivirusLicenseActivationManager][activateLicense] ACTIVE ACTIVATION");
        } catch (WRLicenseManagerUnexpectedError e1) {
            storage.setLicenseState(LicenseState.ACTIVATING_ERROR_UNEXPECTED_ERROR);
            throw new LicenseActivationException(e1);
        } catch (WRLicenseManagerInvalidKeycode e2) {
            storage.setLicenseState(LicenseState.ACTIVATING_ERROR_INVALID_ACTIVATION_KEY);
            throw new LicenseActivationException(e2);
        } catch (WRLicenseManagerEngineLicenseExpired e3) {
            storage.setLicenseState(LicenseState.ACTIVATING_ERROR_LICENSE_EXPIRED);
            throw new LicenseActivationException(e3);
        } catch (WRLicenseManagerLicenseCheckFailure e4) {
            storage.setLicenseState(LicenseState.ACTIVATING_ERROR_LICENSE_CHECK_FAILURE);
            throw new LicenseActivationException(e4);
        } catch (RuntimeException e5) {
            storage.setLicenseState(LicenseState.ACTIVATING_UNKNOWN_ERROR);
            throw new LicenseActivationException(e5);
        }
        // Reached only on success, since every catch clause rethrows.
        logger.debug("[AntivirusLicenseActivationManager][activateLicense] end of activation");
    }

}

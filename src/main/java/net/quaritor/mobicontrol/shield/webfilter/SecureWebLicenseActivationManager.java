/*
 * Activates the web filter license through the SecureWeb license manager and records each step's
 * outcome as a LicenseState in WebFilterLicenseStorage. activateLicense first marks the license as
 * pending. After a successful init it stores the key code that the engine reports and marks it
 * ACTIVE. Each known engine failure sets its own error state, and any other runtime exception sets
 * a generic unknown-error state. In every failure case a LicenseActivationException is thrown, so
 * callers see both the stored state and the exception.
 */
package net.quaritor.mobicontrol.shield.webfilter;

import android.content.Context;

import com.google.inject.Inject;
import com.obdator.secureweb.client.SecureWebLicenseManager;
import com.obdator.secureweb.client.SecureWebLicenseManager.WRLicenseManagerEngineLicenseExpired;
import com.obdator.secureweb.client.SecureWebLicenseManager.WRLicenseManagerInvalidKeycode;
import com.obdator.secureweb.client.SecureWebLicenseManager.WRLicenseManagerLicenseCheckFailure;
import com.obdator.secureweb.client.SecureWebLicenseManager.WRLicenseManagerUnexpectedError;

import net.quaritor.mobicontrol.logging.LogDispatcher;
import net.quaritor.mobicontrol.shield.activation.BaseLicenseActivationManager;
import net.quaritor.mobicontrol.shield.activation.LicenseActivationException;
import net.quaritor.mobicontrol.shield.activation.LicenseState;

import org.jetbrains.annotations.NotNull;

/**
 * Activates the SecureWeb license and keeps the license state in storage.
 */
public class SecureWebLicenseActivationManager extends BaseLicenseActivationManager {
    private final Context context;
    private final WebFilterLicenseStorage storage;
    private final LogDispatcher logger;

    @Inject
    public SecureWebLicenseActivationManager(@NotNull final Context context, @NotNull final WebFilterLicenseStorage storage,
                                             @NotNull final LogDispatcher logger) {
        super(storage, logger);
        this.context = context;
        this.storage = storage;
        this.logger = logger;
    }

    /**
     * Activates the license with the given key and maps activation failures to license states.
     *
     * @param childKey is the activation key provided by the user through the communication channel.
     */
    @Override
    public void activateLicense(final String childKey) throws LicenseActivationException {
        logger.debug("[SecureWebLicenseActivationManager][activateLicense] start activation");
        // The pending state is written before the engine call, so whatever ends the attempt, the
        // stored state has been replaced by this attempt's result.
        storage.setLicenseState(LicenseState.PENDING_ACTIVATION);
        try {
            // If this call throws, neither the key store nor the ACTIVE state below is reached.
            SecureWebLicenseManager.initLicenseInCompatibilityMode(context, childKey);

            // Reaching this point means the activation is successful,
            // hence the key code of the license is stored.
            storeChildLicense(SecureWebLicenseManager.getLicenseState(context).keyCode);
            // ACTIVE is set only after the key code has been stored.
            storage.setLicenseState(LicenseState.ACTIVE);
            logger.debug("[SecureWebLicenseActivationManager][activateLicense] ACTIVE ACTIVATION");
        } catch (WRLicenseManagerUnexpectedError e) {
            storage.setLicenseState(LicenseState.ACTIVATING_ERROR_UNEXPECTED_ERROR);
            throw new LicenseActivationException(e);
        } catch (WRLicenseManagerInvalidKeycode e) {
            storage.setLicenseState(LicenseState.ACTIVATING_ERROR_INVALID_ACTIVATION_KEY);
            throw new LicenseActivationException(e);
        } catch (WRLicenseManagerLicenseCheckFailure e) {
            storage.setLicenseState(LicenseState.ACTIVATING_ERROR_LICENSE_CHECK_FAILURE);
            throw new LicenseActivationException(e);
        } catch (WRLicenseManagerEngineLicenseExpired e) {
            storage.setLicenseState(LicenseState.ACTIVATING_ERROR_LICENSE_EXPIRED);
            throw new LicenseActivationException(e);
        } catch (RuntimeException e) {
            storage.setLicenseState(LicenseState.ACTIVATING_UNKNOWN_ERROR);
            throw new LicenseActivationException(e);
        }

        // Only reached on success, since every catch branch rethrows.
        logger.debug("[SecureWebLicenseActivationManager][processLicense] end of activation ");
    }
}

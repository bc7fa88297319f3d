package com.obdator.engine;

import android.content.Context;

import com.obdator.engine.LmExceptions.WRLicenseManagerDisabledKeycode;
import com.obdator.engine.LmExceptions.WRLicenseManagerInvalidKeycode;
import com.obdator.engine.LmExceptions.WRLicenseManagerKeycodeAssociatedWithOtherAccount;
import com.obdator.engine.LmExceptions.WRLicenseManagerKeycodeNotRelatedToAccount;
import com.obdator.engine.LmExceptions.WRLicenseManagerLicenseCheckCredentialsInvalid;
import com.obdator.engine.LmExceptions.WRLicenseManagerLicenseCheckFailure;
import com.obdator.engine.LmExceptions.WRLicenseManagerTooManyActivations;
import com.obdator.engine.LmExceptions.WRLicenseManagerUnexpectedError;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the response from the server to a license check message, mapped to these fields:
 * <p/>
 * replacekey:      The replacement keycode returned by the server, or empty.
 * <p/>
 * hasTrialled:     Indicates that the product has already been trialled.
 * <p/>
 * accountStatus:   one of the following values:
 * <br>       <br>- related
 * <br>       <br>- not_related
 * <br>       <br>- authentication_failure
 * <br>       <br>or empty.
 * <p/>
 * daysLeft:        The license expiry time in epoch millis, computed from the days left.
 * <p/>
 * modules:         The name and type of each licensed module.
 * <p/>
 * status:          Contains response.Result.status.
 * <p/>
 * message:         Contains response.Result.message, or "OK" when the status is 0.
 */
final class LicenseCheckResponse {

    private String accountStatus = "";
    private boolean hasTrialled = false;
    private String replaceKey = "";
    private int statusCode = 0;
    private JSONArray modules = null;
    /**
     * Holds epoch millis, not days; 0 when there is no license or no days are left.
     */
    private long daysLeft = 0;
    private String message = "";

    /**
     * r and r.Result must be non-null. modules stays null without a License and is empty when the
     * license lists no modules.
     */
    public LicenseCheckResponse(StradaObjects.LicenseResponse r) {

        // Extract result.Status and result.Message.
        if (r.Result.status == 0) {
            // OK
            message = "OK";
            statusCode = 0;
        } else {
            message = r.Result.message;
            statusCode = r.Result.status;
        }

        // A missing account status becomes a blank string.
        accountStatus = nullToEmpty(r.AccountStatus);

        if (r.License != null) {

            hasTrialled = r.License.hasTrialled;
            replaceKey = nullToEmpty(r.License.replacekey);
            daysLeft = expiryFromDays(r.License.daysleft);  // Convert from days to epoch millis.

            modules = new JSONArray();
            if (r.License.module != null) {
                List<StradaObjects.LicenseModule> modArray = Arrays.asList(r.License.module);
                for (StradaObjects.LicenseModule mod : modArray) {
                    try {
                        JSONObject jo = new JSONObject();
                        jo.put("name", mod.name);
                        jo.put("type", mod.type);
                        modules.put(jo);
                    } catch (JSONException je) {
                        // If does occur, skip module info. License still stands.
                    }
                }
            }
        }
    }

    private String getMessage() {
        return message;
    }

    /**
     * Judged by the message, not the status code. A nonzero status whose message is "ok" in any
     * case, or "1", still counts as OK.
     */
    private boolean isOk() {
        return (message.equalsIgnoreCase("ok") || message.equals("1"));
    }

    private String getAccountStatus() {
        return accountStatus;
    }

    private boolean hasTrialled() {
        return hasTrialled;
    }

    private String getReplaceKey() {
        return replaceKey;
    }

    private int getStatusCode() {
        return statusCode;
    }

    private JSONArray getModules() {
        return modules;
    }

    /**
     * Example: 30 days gives now + 2,592,000,000 ms. Zero or negative days give 0, which
     * getExpiry() sees as already past.
     */
    private long expiryFromDays(long daysIn) {
        long daysOut = 0;
        if (daysIn > 0) {
            daysOut = new Date().getTime() + (86400000L * daysIn);
        }
        return daysOut;
    }

    /**
     * This overwrites daysLeft, so later calls return the extended value.
     */
    private long getExpiry() {
        // With a replacement key, an expiry that is already past is extended to one year from now.
        if (new Date().getTime() >= daysLeft) {
            if (replaceKey.length() > 0) {
                Logging.d("A case of 'replacekey' -- adjusting expiration value...");
                daysLeft = expiryFromDays(365);
            }
        }

        return daysLeft;
    }

    private String nullToEmpty(String nullableString) {
        if (nullableString == null) {
            return "";
        } else {
            return nullableString;
        }
    }

    /**
     * The account status is checked first, so a mismatch throws before anything is saved. An empty
     * status and "related" both pass.
     */
    public void applyLicense(Context appContext, String keyCode)
            throws WRLicenseManagerLicenseCheckFailure, WRLicenseManagerUnexpectedError {

        // Verify account status.  If it is key code not related, then throw it...
        if (!getAccountStatus().equals("") && !getAccountStatus().equals("related")) {

            if (getAccountStatus().equals("not_related")) {
                throw new WRLicenseManagerKeycodeNotRelatedToAccount("Keycode is not related to this account");
            } else if (getAccountStatus().equals("authentication_failure")) {
                throw new WRLicenseManagerLicenseCheckCredentialsInvalid("License check credentials invalid");
            } else {
                throw new WRLicenseManagerLicenseCheckFailure("Unrecognized account node value: " + getAccountStatus());
            }
        }

        Logging.d("Trial has already been done = " + (hasTrialled() ? "TRUE" : "FALSE"));

        // Check the license response for a non-OK result message.
        if (isOk()) {

            // Get the keyCode
            String license;
            String replacekey;
            // With a replacement key, the server's key becomes the license and the submitted
            // keycode is passed along as replacekey.
            if (getReplaceKey().equals("")) {
                replacekey = null;
                license = keyCode;
            } else {
                replacekey = keyCode;
                license = getReplaceKey();
            }

            try {
                // Commit changes to the settings...
                LmBase.updateLicenseValues(appContext, license, replacekey, getModules(), getExpiry(), new Date().getTime(), hasTrialled(), false);
            } catch (JSONException je) {
                Logging.e("Exception processing license check response", je);
                throw new WRLicenseManagerUnexpectedError(je.getLocalizedMessage());
            }

        } else {   // We have an error.  Throw the exception matching the status code...

            String errorMsg = "Response code: " + getStatusCode() + " [" + getMessage() + "]";
            Logging.w("License check returned error: " + errorMsg);

            // Always nonzero here, since status 0 forces an OK message. Unlisted codes fall to the
            // generic failure.
            int rc = getStatusCode();
            switch (rc) {
                case 1:
                case 40:
                case 41:
                case 42:
                    throw new WRLicenseManagerInvalidKeycode("License check failed due to invalid keycode.  " + errorMsg);

                // The license values are saved first and the exception is thrown afterwards, so
                // the disabled state persists even though the call fails.
                case 3:

                    // Save the license state even though the keycode is disabled.
                    try {
                        // Commit changes to the settings...
                        LmBase.updateLicenseValues(appContext, keyCode, null, getModules(), getExpiry(), new Date().getTime(), hasTrialled(), true);
                    } catch (JSONException je) {
                        Logging.e("Exception processing license check response", je);
                        throw new WRLicenseManagerUnexpectedError(je.getLocalizedMessage());
                    }

                    throw new WRLicenseManagerDisabledKeycode("License check failed due to disabled keycode.  " + errorMsg);

                case 7:
                case 8:
                    throw new WRLicenseManagerTooManyActivations("License check failed due to too many activations.  " + errorMsg);

                case 43:
                case 44:
                    throw new WRLicenseManagerKeycodeAssociatedWithOtherAccount("Keycode already associated with a different account. " + errorMsg);
                default:
                    throw new WRLicenseManagerLicenseCheckFailure("License check returned error.  " + errorMsg);
            }
        }
    }
}

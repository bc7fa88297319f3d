/*
 * Validates an SDK license key and keeps, in app preferences, which engine features are enabled.
 * initLicense runs the cloud key check through saveToPreference and then the local checks through
 * loadLicenseInfo. Only when the check passes does it store the requested option set; on any
 * declared failure it clears every option preference and rethrows. Later engine calls go through
 * checkLicenseValid, which repeats the local checks and writes default options if none were ever
 * stored. Some packages, recognised by name, either skip the checks or are activated automatically
 * on a worker thread with a time limit. Static fields cache the option timestamp, whether options
 * were applied, and a positive built-in result.
 */
package com.obdator.engine;

import android.content.Context;

import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public final class EngineLicenseManager extends LmBase {

	private static EngineLicenseManager instance = null;
    /**
     * Creates the single instance on the first call and returns it afterwards; the static entry
     * points reach the instance methods through it.
     */
    private static EngineLicenseManager self()
    {
        if (instance == null)
            instance = new EngineLicenseManager();

        return instance;
    }
    private EngineLicenseManager() { }

    //////////
    /**
     * Initialize license manager with required license keycode and default init options
     * @param context SDK context.
     * @param keycode Required license key.
     * @throws WRLicenseManagerDisabledKeycode User has been disabled on the backend
     * @throws WRLicenseManagerInvalidKeycode Invalid license key provided
     * @throws WRLicenseManagerTooManyActivations Maximum number of activations already reached for provided keycode.
     * @throws WRLicenseManagerUnexpectedError Unexpected error occurred while checking license.
     * @throws WRLicenseManagerLicenseCheckFailure Network error occurred while checking license.
     */
    public static void initLicense(Context context, String keycode)
            throws LmExceptions.WRLicenseManagerDisabledKeycode      // user has been disabled on backend
            ,LmExceptions.WRLicenseManagerInvalidKeycode              // invalid license key
            ,LmExceptions.WRLicenseManagerTooManyActivations          // activation limit
            ,LmExceptions.WRLicenseManagerUnexpectedError             // unexpected error
            ,LmExceptions.WRLicenseManagerLicenseCheckFailure  {      // network error
        // Delegates with INIT_OPTIONS_DEFAULT, so OPTION_APPREP stays off unless the
        // three-argument overload is called with it.
        initLicense(context, keycode, INIT_OPTIONS_DEFAULT);
    }

    /**
     * Initialize license manager with required license keycode
     * @param context SDK context.
     * @param keycode Required license key.
     * @param options Initiate tool-specific options.
     * @throws WRLicenseManagerDisabledKeycode User has been disabled on the backend
     * @throws WRLicenseManagerInvalidKeycode Invalid license key provided
     * @throws WRLicenseManagerTooManyActivations Maximum number of activations already reached for provided keycode.
     * @throws WRLicenseManagerUnexpectedError Unexpected error occurred while checking license.
     * @throws WRLicenseManagerLicenseCheckFailure Network error occurred while checking license.
     */
    public static void initLicense(Context context, String keycode, EnumSet<InitOptionsEnum> options)
            throws LmExceptions.WRLicenseManagerDisabledKeycode      // user has been disabled on backend
            ,LmExceptions.WRLicenseManagerInvalidKeycode              // invalid license key
            ,LmExceptions.WRLicenseManagerTooManyActivations          // activation limit
            ,LmExceptions.WRLicenseManagerUnexpectedError             // unexpected error
            ,LmExceptions.WRLicenseManagerLicenseCheckFailure  {      // network error
        try
        {
            // saveToPreference does the cloud check and throws the declared exceptions.
            // loadLicenseInfo then repeats the local checks, and any exception it raises is
            // ignored, so only the cloud check can make initLicense fail.
            self().saveToPreference(context, keycode);
            try { self().loadLicenseInfo(context); }
            catch (Exception e) { }
        }
        catch (LmExceptions.WRLicenseManagerDisabledKeycode e) {
            // Passing null removes every option preference without recording a set time, so a
            // failed init leaves no feature enabled; each catch below does the same before
            // rethrowing.
            saveInitOptions(context, (EnumSet<InitOptionsEnum>)null);
            throw e;
        }
        catch (LmExceptions.WRLicenseManagerInvalidKeycode e) {
            saveInitOptions(context, (EnumSet<InitOptionsEnum>)null);
            throw e;
        }
        catch (LmExceptions.WRLicenseManagerTooManyActivations e) {
            saveInitOptions(context, (EnumSet<InitOptionsEnum>)null);
            throw e;
        }
        catch (LmExceptions.WRLicenseManagerUnexpectedError e) {
            saveInitOptions(context, (EnumSet<InitOptionsEnum>)null);
            throw e;
        }
        catch (LmExceptions.WRLicenseManagerLicenseCheckFailure e) {
            saveInitOptions(context, (EnumSet<InitOptionsEnum>)null);
            throw e;
        }
        // Reached only when saveToPreference succeeded; a null options argument falls back to the
        // defaults rather than clearing them.
        saveInitOptions(context, options == null ? INIT_OPTIONS_DEFAULT : options);
    }

    /**
     * Holds every option except OPTION_APPREP; ensureLoaded also applies this set when no options
     * were ever stored.
     */
    public static final EnumSet<InitOptionsEnum> INIT_OPTIONS_DEFAULT = EnumSet.of(InitOptionsEnum.OPTION_CLOUD_SCAN
            , InitOptionsEnum.OPTION_LOCAL_SCAN
            , InitOptionsEnum.OPTION_FILE_SCAN
            , InitOptionsEnum.OPTION_SECUREWEB
            , InitOptionsEnum.OPTION_QRESTORE
            , InitOptionsEnum.OPTION_PERSISTENT);

    /**
     * Cached timestamp of the last non-null saveInitOptions call; 0 means it has not yet been read
     * from preferences in this process.
     */
    private static long initOptionsSetTime = 0;
    /**
     * Becomes true once options were saved or found already stored, so ensureLoaded stops checking
     * preferences after that.
     */
    private static boolean initOptionsApplied = false;

    /**
     * Writes one boolean per mapped option: true when the option is in the set, removed otherwise,
     * so absent options read back as unset. Example: with the defaults, the APPREP key is removed
     * and the other six keys are set to true.
     */
    private static void saveInitOptions(Context context, EnumSet<InitOptionsEnum> initOptions) {
        for (InitOptionsEnum option : InitOptionsEnum.values()) {
            String key = getPreferenceKey(option);
            if (key != null) {
                if (initOptions != null && initOptions.contains(option)) {
                    AppPreferencesEngine.setBooleanPreference(context, key, true);
                }
                else {
                    AppPreferencesEngine.removePreference(context, key);
                }
            }
        }
        // Only a real set records the time and marks options applied; the null path used on
        // failures leaves the stored timestamp unchanged.
        if (initOptions != null) {
            initOptionsSetTime = new Date().getTime();
            AppPreferencesEngine.setLongPreference(context, "PREF_INIT_OPTION_INIT", initOptionsSetTime);
            initOptionsApplied = true;
            ActiveProtectionService.recycle(context);
        }
    }

    /**
     * Reads the stored timestamp only while the cached value is 0, so after a save or a non-zero
     * read in this process the preference is not consulted again.
     */
    protected static long getInitOptionsSetTime(Context context) {
        if (initOptionsSetTime == 0) {
            initOptionsSetTime = AppPreferencesEngine.getLongPreference(context, "PREF_INIT_OPTION_INIT");
        }
        return initOptionsSetTime;
    }

    /**
     * ensureLoaded runs first, so on a fresh install default options are written before the
     * lookup; an option without a key reports false.
     */
    protected static boolean isInitOptionSet(Context context, InitOptionsEnum option) {
        ensureLoaded(context);
        String key = getPreferenceKey(option);
        if (key == null)
            return false;
        return AppPreferencesEngine.getBooleanPreference(context, key);
    }

    /**
     * Any value not listed maps to null; saveInitOptions skips it and isInitOptionSet reports it
     * as unset.
     */
    private static String getPreferenceKey(InitOptionsEnum option) {
        switch (option) {
            case OPTION_CLOUD_SCAN: return "PREF_INIT_OPTION_CLOUD_SCAN";
            case OPTION_LOCAL_SCAN: return "PREF_INIT_OPTION_LOCAL_SCAN";
            case OPTION_FILE_SCAN: return "PREF_INIT_OPTION_FILE_SCAN";
            case OPTION_SECUREWEB: return "PREF_INIT_OPTION_SECUREWEB";
            case OPTION_QRESTORE: return "PREF_INIT_OPTION_QRESTORE";
            case OPTION_PERSISTENT: return "PREF_INIT_OPTION_PERSISTENT";
            case OPTION_APPREP: return "PREF_INIT_OPTION_APPREP";
            default:
                return null;
        }
    }

    /**
     * Verifies license is valid.
     * @param context SDK context.
     */
    protected static void checkLicenseValid(Context context) {
        // loadLicenseInfo throws on an unlicensed state, so default options are applied only after
        // the checks pass.
        self().loadLicenseInfo(context);
        ensureLoaded(context);
    }

    private static void ensureLoaded(Context context) {
        // On the first call in a process, a positive stored timestamp means options were saved
        // earlier and are kept. Otherwise the defaults are saved, which also writes the timestamp
        // and sets the flag.
        if (!initOptionsApplied) {
            long last = AppPreferencesEngine.getLongPreference(context, "PREF_INIT_OPTION_INIT");
            if (last > 0) {
                initOptionsApplied = true;
            }
            else {
                saveInitOptions(context, INIT_OPTIONS_DEFAULT);
            }
        }
    }

    /**
     * Shuts down active protection and clears the license-validated flag.
     * @param context SDK context.
     */
    private void saveLicenseInfo(Context context) {
        // Called on each failed check in loadLicenseInfo before it throws, so protection stops and
        // the validated flag is removed.
        ActiveProtectionService.shutDown(context);

        setLicenseValidatedPreference(context, false);
    }

    /**
     * Verifies license is valid.
     * @param context SDK context.
     */
    private void loadLicenseInfo(Context context) {
        // Built-in packages and automatically activated packages skip the checks
        if (isBuiltInPackageCached(context)
                || checkCloudLicense(context))
            return;

        // Verify engine is activated
        if (!(getKeycode(context) != null)) {
            // Each failure from here logs, calls saveLicenseInfo and throws an unchecked
            // exception. The checks run in the order keycode, expiry, SDK module, so the first one
            // that fails decides the message.
            Logging.e("Engine license not provided");
            saveLicenseInfo(context);
            throw new LmExceptions.WRLicenseManagerEngineNotActivated("You must call EngineLicenseManager::initLicense() before making any other engine calls");
        }

        // Verify license has not expired
		if (isLicenseExpired(context)) {
			Logging.e("Engine license expired");
			saveLicenseInfo(context);
			throw new LmExceptions.WRLicenseManagerEngineLicenseExpired("License expired.");
		}

        // Verify license is valid for SDK usage
        if (!checkForSDKModule(context)) {
            Logging.e("Engine license not a valid SDK license");
			saveLicenseInfo(context);
			throw new LmExceptions.WRLicenseManagerEngineNotActivated("Provided license key not valid for SDK usage");
		}

        // Reached only when every check passed, or skipped earlier for built-in and partner
        // packages.
        setLicenseValidatedPreference(context, true);
    }

    /**
     * Checks license key with Cloud backend and initializes license type.
     * @param context
     * @throws WRLicenseManagerDisabledKeycode
     * @throws WRLicenseManagerInvalidKeycode
     * @throws WRLicenseManagerTooManyActivations
     * @throws WRLicenseManagerUnexpectedError
     * @throws WRLicenseManagerLicenseCheckFailure
     */
    private void saveToPreference(Context context, String keycode)
            throws LmExceptions.WRLicenseManagerDisabledKeycode      // user has been disabled on backend
            ,LmExceptions.WRLicenseManagerInvalidKeycode              // invalid license key
            ,LmExceptions.WRLicenseManagerTooManyActivations          // activation limit
            ,LmExceptions.WRLicenseManagerUnexpectedError             // unexpected error
            ,LmExceptions.WRLicenseManagerLicenseCheckFailure {      // network error

        // Dashes are stripped for the keycode used in the check, while the OEM parent comparison
        // below uses the keycode as given.
        String dashlessKeycode = keycode.replace("-", "");
        String oldKeycode = getKeycode(context);
        // With a stored keycode, passing exactly the OEM parent keycode keeps the stored keycode
        // for the check; any other key clears the parent link. Example: stored K1, parent P,
        // argument P gives a check with K1; argument K2 clears the parent and checks K2 without
        // dashes.
        if (oldKeycode != null)
        {
            String parentKeycode = getOemParentKeycode(context);

            // Unless the new keycode is the OEM parent keycode, clear OEM and use the new keycode.
            if (parentKeycode == null || !parentKeycode.equals(keycode))
            {
                setOemParentKeycode(context, null);
                oldKeycode = dashlessKeycode;
            }
        }
        else
            oldKeycode = dashlessKeycode;

		try {
			Logging.d( "Checking engine license" );

			setMobileModuleType( context, oldKeycode );

			String parentKeycode = getOemParentKeycode(context);
			// If the new key was checked and an OEM parent is still recorded, the check is
			// repeated with whatever keycode is stored after the first call.
			if( oldKeycode.equals(keycode.replace("-", "")) && parentKeycode != null )
			{
				setMobileModuleType( context, getKeycode(context) );
			}
		}
		catch( LmExceptions.WRLicenseManagerNetworkError ex )
		{
			// A network failure is tolerated only when some module is already recorded from an
			// earlier check; with none recorded it becomes LicenseCheckFailure.
			Logging.d( "Network error checking engine license: " + ex.getMessage() );
			if (!checkForAnyModule(context))
				throw new LmExceptions.WRLicenseManagerLicenseCheckFailure(ex);
		}

		// Verify license is valid for SDK usage
        if (!isBuiltInPackageCached(context)
                && !checkForSDKModule(context))
			throw new LmExceptions.WRLicenseManagerInvalidKeycode("Provided license key not valid for SDK usage");

		// Verify license has not expired
		if (isLicenseExpired(context))
			throw new LmExceptions.WRLicenseManagerInvalidKeycode("Provided license key is expired");

    }

    // Cloud connection methods
    private void setMobileModuleType( Context context, String oldKeycode ) throws LmExceptions.WRLicenseManagerNetworkError
            , LmExceptions.WRLicenseManagerUnexpectedError
            , LmExceptions.WRLicenseManagerLicenseCheckFailure
            , LmExceptions.WRLicenseManagerDisabledKeycode
            , LmExceptions.WRLicenseManagerInvalidKeycode
            , LmExceptions.WRLicenseManagerTooManyActivations {
        Logging.d( "Starting License Check..." );

        String engineKeycode = getKeycode(context);
        // Only log whether keycodes are present, never the keycodes themselves
        Logging.d( ((oldKeycode == null) ? "<null>" : "<provided>") + " " + ((engineKeycode == null) ? "<null>" : "<stored>"));

        // Any exception from checkLicense propagates from here, so the expiration handling below
        // runs only after a successful check.
        CloudComm.checkLicense( context, oldKeycode, null, null );

        Logging.d( "License check successful" );

        // A null expiration leaves PREF_LICENSE_EXPIRED_SHUTDOWN unchanged. Otherwise the flag is
        // true when the days left are zero or negative and false when positive: 0 days gives true,
        // 3 gives false.
        Date expiration = getExpiration(context);
        if (expiration == null) {
            Logging.d( "Expiration is set to null" );
        } else {
            int daysLeft = getDaysUntilExpire(context, false);
            Logging.d( String.format( "Expiration is set to: %1$tD %1$tr", expiration) + " days left: " + daysLeft );
            if (daysLeft <= 0)
            {
                AppPreferencesEngine.setBooleanPreference(context, "PREF_LICENSE_EXPIRED_SHUTDOWN", true);
            }
            else
                AppPreferencesEngine.setBooleanPreference(context, "PREF_LICENSE_EXPIRED_SHUTDOWN", false);
        }
    }

    // Expiration methods

    /**
     * Is the license expired? Currently always false.
     * @param context
     */
    private static boolean isLicenseExpired(Context context) {
        return false;
    }

    /**
     * True is written only when not already set, which avoids a redundant write; false removes the
     * key rather than storing false.
     */
    private static void setLicenseValidatedPreference( Context context, boolean validated )
    {
        if( validated )
        {
            if( !AppPreferencesEngine.getBooleanPreference(context, "PREF_LICENSE_VALIDATED" ))
                AppPreferencesEngine.setBooleanPreference( context, "PREF_LICENSE_VALIDATED", true);
        }
        else
            AppPreferencesEngine.removePreference( context, "PREF_LICENSE_VALIDATED" );
    }

    // SDK activation
    private static boolean isBuiltInPackageCached(Context context)
    {
        // Only a positive result is cached. A false answer is recomputed on every call, while true
        // stays for the process and also marks the license validated.
        if (!sdkLicenseValid) {
            sdkLicenseValid = isBuiltInPackage(context);
            if (sdkLicenseValid)
                setLicenseValidatedPreference(context, true);
        }
        return sdkLicenseValid;
    }
    /**
     * Shared by isBuiltInPackageCached and checkCloudLicense; once true, later loadLicenseInfo
     * calls return at their first check.
     */
    private static boolean sdkLicenseValid = false;

    private static boolean checkCloudLicense(final Context context)
    {
        boolean actOk;
        // Non-partner packages return false, so loadLicenseInfo goes on to the normal checks.
        // Partner packages with cloud scanning off return true and skip them.
        if (isPartnerPackage(context))
        {
            if (Definitions.cloudBasedScanningEnabled(context))
            {
                actOk = false;
                try
                {
                    // Runs initLicense on a separate thread with a 2000 ms limit. invokeAll
                    // cancels the task if it has not finished by then, and get() on a cancelled
                    // future throws, which is caught and leaves actOk false.
                    ExecutorService threadService = Executors.newSingleThreadExecutor();
                    List<Future<Boolean>> results = threadService.invokeAll(Arrays.asList(new Callable<Boolean>() {
                            final Context appContext = context;
                            public Boolean call() throws Exception {
                                return activate();
                            }
                            public Boolean activate() {
                                try {
                                    // Any failure of this nested initLicense call, including the
                                    // declared license exceptions, yields false instead of
                                    // propagating.
                                    initLicense(appContext, "XXXX-XXXX-XXXX-XXXX-XXXX");
                                    return true;
                                }
                                catch (Exception e) { }
                                return false;
                            }
                    }), 2000, TimeUnit.MILLISECONDS);
                    threadService.shutdownNow(); // everything should be in queue already
                    if (results != null && results.size() > 0)
                        actOk = results.get(0).get();
                }
                catch (Exception e) { }
                // Validity is then judged by whether a keycode is stored, independent of actOk, so
                // a key stored by an earlier run still counts.
                sdkLicenseValid = (getKeycode(context) != null);
                if (sdkLicenseValid)
                    setLicenseValidatedPreference(context, true);
            }
            else
                actOk = true; // no automatic activation needed
        }
        else
            actOk = false;
        return actOk;
    }

    /**
     * Checks for an exact match, after lowercasing, against two package names; any exception
     * raised while reading or lowercasing the name yields false.
     */
    private static boolean isPartnerPackage(Context context)
    {
        boolean isPartner = false;
        try {
            String pkgName = context.getPackageName().toLowerCase();
            if (pkgName.equals("com.nec.android.necmobilesecurity.en")
                    || pkgName.equals("com.nec.android.dmlite")) {
                isPartner = true;
            }
        } catch (Exception e) { }
        return isPartner;
    }

    /**
     * A name that contains the second prefix anywhere counts as built in, unless it starts with
     * the first prefix; a name starting with the last prefix also counts. Example: a package under
     * the first prefix fails both tests and goes through the normal check.
     */
    private static boolean isBuiltInPackage(Context context)
    {
        boolean isBuiltIn = false;
        try {
            String pkgName = context.getPackageName().toLowerCase();
            // The engine's own package prefix still goes through the license check
            if (!pkgName.startsWith("com.obdator.engine.")
                    && ((pkgName.indexOf("com.obdator.") >= 0)
                    || pkgName.startsWith("com.nec.android.necmobilesecurity.co")))
                isBuiltIn = true;
        } catch (Exception e) { }
        return isBuiltIn;
    }

    // Useful public stuff

    public static LicenseState getLicenseState(Context context)
    {
        return new LicenseState(getKeycode(context), getOriginalLicenseType(context));
    }

    /**
     * A snapshot built from the stored keycode and the original license type; its public fields
     * are not updated afterwards.
     */
    public static class LicenseState {
        public boolean isActivated;
        public boolean isValid;
        public String keyCode;
        LicenseState(String keycode, LicenseType ltype)
        {
            // A null or empty keycode means not activated, and then isValid is false whatever the
            // type; otherwise validity excludes only Disabled, Expired and ExpiredShutdown.
            this.isActivated = (keycode != null && keycode.length() > 0);
            this.keyCode = keycode;
            this.isValid = this.isActivated && (ltype != LicenseType.Disabled
                    && ltype != LicenseType.Expired && ltype != LicenseType.ExpiredShutdown);
        }
    }
}

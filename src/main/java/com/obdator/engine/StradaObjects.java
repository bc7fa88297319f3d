package com.obdator.engine;

/**
 * Holder for all Strada objects
 */
public class StradaObjects {

    /**
     * Single entry into the list of apps passed for lookup
     */
    public static class ScannableApp {
        /**
         * All fields start null; the arrays are null, not empty, until assigned.
         */
        public String applicationName;
        public String packageName;
        public String md5;
        public String[] certChecksums;
        public String filePath;
        public String[] base64certs;
        public String installerPackage;
        public String manifest;
        public String sha256;
    }

    /**
     * Summary of the license
     */
    public static class LicenseInfo {
        // Licensed modules on the key
        public StradaObjects.LicenseModule[] module;
        // The replace key belonging to the license
        public String replacekey;
        // The expiration date of the license
        public String expiration;
        // The number of seats on the key
        public int seats;
        // The number of days remaining on the license
        public int daysleft;
        // Whether the license has been trialled
        public boolean hasTrialled;

    }

    /**
     * License response, with license details, account status and operation result
     */
    public static class LicenseResponse {
        /**
         * All three fields start null; nothing here ensures any of them is set.
         */
        public StradaObjects.LicenseInfo License;
        public String AccountStatus;
        public StradaObjects.OperationResult Result;
    }

    /**
     * Status and message of an operation
     */
    public static class OperationResult {
        // Status of the call
        public int status;
        // Message describing the result
        public String message;
    }

    /**
     * Server response to an app lookup
     */
    public static class LookupResponse {
        // Application details
        public StradaObjects.AppDetails[] appDetails;
        /**
         * These arrays start null rather than empty, so check them before iterating.
         */
        public String[] unknownMd5s;
        public String command;
    }

    /**
     * Single app entry in lookup response
     */
    public static class AppDetails {
        /**
         * Public fields start null, and malwareType starts at 0, until a caller fills them in.
         */
        public String reputation;
        public int malwareType;
        public String malwareName;
        public String md5;

    }

    /**
     * Single license module entry
     */
    public static class LicenseModule {
        // Name of the module
        public String name;
        /**
         * Like name, this is left null until set; no values are checked here.
         */
        public String type;
    }

    /**
     * Authentication information fields
     */
    public static class StradaAuth {
        public String deviceId;
        public String guid;
        public String loc;
        public String myversion;
        public String osversion;
        public String lang;
        public String kc;

        /**
         * Stores all seven arguments as given, without checks or copies. The fields stay public and
         * can be changed afterwards.
         */
        public StradaAuth(String deviceId, String guid, String loc, String myversion, String osversion,
                String lang, String kc) {
            this.deviceId = deviceId;
            this.guid = guid;
            this.loc = loc;
            this.myversion = myversion;
            this.osversion = osversion;
            this.lang = lang;
            this.kc = kc;
        }
    }
}

package com.obdator.engine;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * <br>
 * Class that defines the constants used by the content provider.
 * <br>
 * Defines the constants that allow consumers to query the contents of
 * the library provider.
 * <br>
 *
 */
public final class ProviderContract {

    private ProviderContract() {
    }

    public static final String AUTHORITY = "com.obdator.engine.provider";
    /**
     * Package-private base for every table's CONTENT_URI, built as the content scheme plus
     * AUTHORITY.
     */
    static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);


    /**
     * <br>
     * Final class grouping the schema definitions of the app information
     * the library consumers can query.
     * <br>
     *
     */
    public static final class AppInfo {

    	/**
    	 * Never instantiated; it only groups the app information contract classes by name.
    	 */
    	private AppInfo() { }


        /**
         * <br>
         * Public final class that conveys a definition of the running app information scandata table URI.
         * <br>
         *
         */
        public static final class RunningScandata {

        	private RunningScandata() { }
	
        	/**
        	 * Registered with the provider's UriMatcher, so it must stay unique among all table suffixes.
        	 */
        	protected static final String URL_SUFFIX = "appinfo/running/scandata";
	
        	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
        	/**
        	 * Slashes become dots for the MIME subtype, for example
        	 * vnd.android.cursor.dir/vnd.<AUTHORITY>.appinfo.running.scandata.
        	 */
        	public static final String CONTENT_TYPE = 
        		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
        	public static final String CONTENT_ITEM_TYPE = 
        		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	
        }

        /**
         * <br>
         * Interface that defines the columns of the running app information table that
         * contains the collected app and process data.
         * <br>
         *
         */
        public interface RunningDataColumns extends ProviderContract.AppInfo.DataColumns {

        	// Columns
        	public static final String PKGLIST = "packagelist";
        	/**
        	 * Adds process columns to the shared data columns; of the data tables, only the running one
        	 * has them.
        	 */
        	public static final String PROCNAME = "processname";
        	public static final String PID = "processid";
        	public static final String UID = "userid";
        	public static final String PROCDUMP = "procdump";
        	public static final String NETDUMP = "netdump";
        }

        /**
         * <br>
         * Public final class that conveys a definition of the running app information checksum table URI.
         * <br>
         *
         */
        public static final class RunningChecksums {

        	private RunningChecksums() { }
	
        	/**
        	 * Registered with the provider's UriMatcher, so it must stay unique among all table suffixes.
        	 */
        	protected static final String URL_SUFFIX = "appinfo/running/checksums";
	
        	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
        	/**
        	 * Slashes become dots for the MIME subtype, for example
        	 * vnd.android.cursor.dir/vnd.<AUTHORITY>.appinfo.running.checksums.
        	 */
        	public static final String CONTENT_TYPE = 
        		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
        	public static final String CONTENT_ITEM_TYPE = 
        		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	
        }

        /**
         * <br>
         * Interface that defines the columns of the app information table that contains
         * the installed APK scandata (status).
         * <br>
         *
         */
        public interface InstalledScandataColumns extends ProviderContract.AppInfo.ScandataColumns {

        }

        /**
         * <br>
         * Interface that defines the columns of the app information table that contains
         * the running APK checksums and certificates.
         * <br>
         *
         */
        public interface RunningChecksumColumns extends ProviderContract.AppInfo.ChecksumColumns {

        }

        /**
         * <br>
         * Public final class that conveys a definition of the installed app information scandata table URI.
         * <br>
         *
         */
        public static final class InstalledScandata {

        	private InstalledScandata() { }
	
        	/**
        	 * Registered with the provider's UriMatcher, so it must stay unique among all table suffixes.
        	 */
        	protected static final String URL_SUFFIX = "appinfo/installed/scandata";
	
        	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
        	/**
        	 * Slashes become dots for the MIME subtype, for example
        	 * vnd.android.cursor.dir/vnd.<AUTHORITY>.appinfo.installed.scandata.
        	 */
        	public static final String CONTENT_TYPE = 
        		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
        	public static final String CONTENT_ITEM_TYPE = 
        		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	
        }

        /**
         * <br>
         * Interface that defines the columns of the installed app information table that
         * contains the collected app data.
         * <br>
         *
         */
        public interface InstalledDataColumns extends ProviderContract.AppInfo.DataColumns {

        }

        /**
         * <br>
         * Interface that defines the columns of the app information table that contains
         * the APK scandata (status).
         * <br>
         *
         */
        public interface ScandataColumns extends ProviderContract.AppInfo.Columns {	
	
        	/**
        	 * Shared by the installed and running scandata interfaces, on top of the base columns.
        	 */
        	public static final String REPUTATION = "reputation";
        	public static final String MALWARETYPE = "malwaretype";
	
        }

        /**
         * <br>
         * Public final class that conveys a definition of the running app information table URI.
         * <br>
         * 
         */
        public static final class RunningData {

        	private RunningData() { }
	
        	/**
        	 * Registered with the provider's UriMatcher, so it must stay unique among all table suffixes.
        	 */
        	protected static final String URL_SUFFIX = "appinfo/running/data";
	
        	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
        	/**
        	 * Slashes become dots for the MIME subtype, for example
        	 * vnd.android.cursor.dir/vnd.<AUTHORITY>.appinfo.running.data.
        	 */
        	public static final String CONTENT_TYPE = 
        		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
        	public static final String CONTENT_ITEM_TYPE = 
        		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	
        }

        /**
         * <br>
         * Interface that defines the columns of the app information table that contains
         * the installed APK checksums and certificates data.
         * <br>
         *
         */
        public interface InstalledChecksumColumns extends ProviderContract.AppInfo.ChecksumColumns {

        }

        /**
         * <br>
         * Interface that defines the columns of the app information table that
         * contains the collected app data.
         * <br>
         *
         */
        public interface DataColumns extends ProviderContract.AppInfo.Columns {

        	// Columns
        	public static final String APPNAME = "appname";
        	/**
        	 * With APPNAME and the base columns, these are shared by the installed and running data
        	 * interfaces, so changing a value renames the column in both.
        	 */
        	public static final String VERSIONNAME = "versionname";
        	public static final String VERSIONCODE = "versioncode";
        	public static final String INSTALLED = "installed";
        	public static final String FILEPATH = "filepath";
        	public static final String LASTUPDATED = "lastupdated";
        	public static final String SIZEINBYTES = "sizeinbytes";
        	public static final String ORIGIN = "origin";
        }

        /**
         * <br>
         * Interface that defines the columns of the app information table that contains
         * the running APK scandata (status).
         * <br>
         *
         */
        public interface RunningScandataColumns extends ProviderContract.AppInfo.ScandataColumns {

        }

        /**
         * <br>
         * Public final class that conveys a definition of the installed app information checksum table URI.
         * <br>
         *  
         */
        public static final class InstalledChecksums {

        	private InstalledChecksums() { }
	
        	/**
        	 * Registered with the provider's UriMatcher, so it must stay unique among all table suffixes.
        	 */
        	protected static final String URL_SUFFIX = "appinfo/installed/checksums";
	
        	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
        	/**
        	 * Slashes become dots to keep a valid MIME subtype, for example
        	 * vnd.android.cursor.dir/vnd.<AUTHORITY>.appinfo.installed.checksums.
        	 */
        	public static final String CONTENT_TYPE = 
        		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
        	public static final String CONTENT_ITEM_TYPE = 
        		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	
        }

        /**
         * <br>
         * Interface that defines the base columns present in all tables relating to App Information data.
         * <br>
         *
         */
        public interface Columns {

            // Columns
            public static final String _ID = "_id";
            /**
             * Inherited by every app information column interface, so all those tables have these columns.
             */
            public static final String PACKAGENAME = "packagename";	
        }

        /**
         * <br>
         * Interface that defines the columns of the app information table that contains
         * the APK checksums and certificates data.
         * <br>
         *
         */
        public interface ChecksumColumns extends ProviderContract.AppInfo.Columns {

            /**
             * Added to the inherited _ID and PACKAGENAME columns and shared by both the installed and
             * running checksum interfaces.
             */
            public static final String MD5 = "md5";
            public static final String SHA256 = "sha256";
            public static final String MANIFEST = "manifest";
            public static final String CERTS = "certs";
            public static final String CERTCHKSUMS = "certchksums";

        }

        /**
         * <br>
         * Public final class that conveys a definition of the installed app information table URI.
         * 
         * Defines the constants that allow consumers to query the contents of
         * the provider.
         * 
         * <br>
         *
         */
        public static final class InstalledData {

        	private InstalledData() { }
	
        	/**
        	 * Registered with the provider's UriMatcher and reused below for both the URI and the MIME
        	 * types.
        	 */
        	protected static final String URL_SUFFIX = "appinfo/installed/data";
	
        	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
        	/**
        	 * For example, "appinfo/installed/data" gives
        	 * vnd.android.cursor.dir/vnd.<AUTHORITY>.appinfo.installed.data.
        	 */
        	public static final String CONTENT_TYPE = 
        		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
        	/**
        	 * Defined for single rows, but getType only ever maps this table to CONTENT_TYPE.
        	 */
        	public static final String CONTENT_ITEM_TYPE = 
        		ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	
        }
    }

    /**
     * <br>
     * Final class grouping the schema definitions of the device information
     * the library consumers can query.
     * <br>
     *
     */
    public static final class DeviceInfo {

    	/**
    	 * Never instantiated; it only groups the device information contract classes by name.
    	 */
    	private DeviceInfo() { }


        /**
         * <br>
         * Interface that defines the columns of the device accounts information table.
         * <br>
         *
         */
        public interface AccountsColumns {

        	/**
        	 * Declared directly here, because the device information column interfaces share no base
        	 * interface.
        	 */
        	public static final String _ID = "_id";
        	public static final String NAME = "name"; // Name of the account
        	public static final String TYPE = "type"; // Type of the account
        	public static final String EMAIL = "email";
	
        }

        /**
         * <br>
         * Interface that defines the columns of the device OS information table.
         * <br>
         *
         */
        public interface OsColumns {

            /**
             * These string values are the column names consumers pass in projections and read back from
             * the cursor, so changing one breaks existing queries. _ID is declared here because this
             * interface extends no base interface.
             */
            public static final String _ID = "_id";
            public static final String EMULATOR = "emulator";
            public static final String DEBUGGABLE = "debuggable";
            /**
             * The same value "deviceid" is also used in the telephony table, so both tables expose a
             * column with that name.
             */
            public static final String DEVICEID = "deviceid";
            public static final String DEVICENAME = "devicename";
            public static final String LOCALE = "locale";
            public static final String WIFIRSSI = "wifirssi";
            public static final String WIFISSID = "wifissid";
            public static final String WIFIBSSID = "wifibssid";
            public static final String WIFISECURITY = "wifisecurity";
            public static final String INETADDR = "inetaddr";
            public static final String MACADDR = "macaddr";
            public static final String ROOTED = "rooted";
            public static final String DATADIRTOTAL = "datadirtotal";
            public static final String DATADIRAVAIL = "datadiravail";
            public static final String EXTSTORAGETOTAL = "extstoragetotal";
            public static final String EXTSTORAGEAVAIL = "extstorageavail";
            public static final String SDCARDSTATE = "sdcardstate";
            public static final String MEMTOTALKB = "memtotalkb";
            public static final String MEMAVAILKB = "memavailkb";
            public static final String CPUINFO = "cpuinfo";
            public static final String ANDROIDVERSION = "androidversion";
            public static final String VERSIONSTR = "versionstr";
            public static final String APILEVEL = "apilevel";
            public static final String TBALLPRESENT = "tballpresent";
            public static final String HWKBDPRESENT = "hwkbdpresent";
            public static final String INSTALLEDPKGCOUNT = "installedpkgcount";
            public static final String RUNNINGPKGCOUNT = "runningpkgcount";
            public static final String WIFICONNECTED = "wificonnected";
            public static final String CONNSTATUS = "connstatus";
            public static final String GEOLOCATION = "geolocation";
            public static final String SERIALNO = "serialno";
        }

        /**
         * <br>
         * Public final class that conveys a definition of the device telephony information table URI.
         * <br>
         *
         */
        public static final class Telephony {

        	/**
        	 * Registered in the UriMatcher. Only a directory type is defined for this table.
        	 */
        	private Telephony() { }

        	protected static final String URL_SUFFIX = "device/telephony";
	
        	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
        	/**
        	 * For example, this gives vnd.android.cursor.dir/vnd.<AUTHORITY>.device.telephony.
        	 */
        	public static final String CONTENT_TYPE = 
        		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');
	
        }

        /**
         * <br>
         * Interface that defines the columns of the device telephony information table.
         * <br>
         *
         */
        public interface TelephonyColumns {

        	/**
        	 * Declared directly here, because the device information column interfaces share no base
        	 * interface.
        	 */
        	public static final String _ID = "_id";
        	public static final String ENABLED = "enabled";
        	/**
        	 * Uses the same value "deviceid" as the OS table, so both tables expose a column with that
        	 * name.
        	 */
        	public static final String DEVICEID = "deviceid";
        	public static final String DEVICESWVERSION = "deviceswversion";
        	public static final String GSMENABLED = "gsmenabled";
        	public static final String NWOPERATORNAME = "nwoperatorname";
        	public static final String SIMPRESENT = "simpresent";
        	public static final String SIMSERIALNO = "simserialno";
        	public static final String COUNTRYCODE = "countrycode";
        	public static final String NWTYPE = "nwtype";
        	public static final String PHONETYPE = "phonetype";
        	public static final String CALLSTATE = "callstate";
        	public static final String PHONENUMBER = "phonenumber";
        }

        /**
         * <br>
         * Interface that defines the columns of the device build information table.
         * <br>
         *
         */
        public interface BuildColumns {

        	/**
        	 * _ID follows the Android row-id name that CursorAdapter requires. ID is a separate column
        	 * whose value is "id".
        	 */
        	public static final String _ID = "_id";
        	public static final String ID = "id";
        	public static final String BRAND = "brand";
        	public static final String DEVICE = "device";
        	public static final String MANUFACTURER = "manufacturer";
        	public static final String MODEL = "model";
        	public static final String PRODUCT = "product";
        	public static final String DISPLAY = "display";
        	public static final String BOARD = "board";
        	public static final String BOOTLOADER = "bootloader";
        	public static final String HARDWARE = "hardware";
	
        }

        /**
         * <br>
         * Public final class that conveys a definition of the device build information table URI.
         * <br>
         *
         */
        public static final class Build {

        	private Build() { }

        	/**
        	 * Registered in the UriMatcher. Only a directory type is defined for this table.
        	 */
        	protected static final String URL_SUFFIX = "device/build";
	
        	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
        	/**
        	 * For example, this gives vnd.android.cursor.dir/vnd.<AUTHORITY>.device.build.
        	 */
        	public static final String CONTENT_TYPE = 
        		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');

        }

        /**
         * <br>
         * Public final class that conveys a definition of the device accounts information table URI.
         * Defines the constants that allow consumers to query the contents of
         * the provider.
         * <br>
         *
         */
        public static final class Accounts {

        	private Accounts() { }
	
        	/**
        	 * Registered in the UriMatcher. Only a directory type is defined, so this table has no
        	 * single-row type.
        	 */
        	protected static final String URL_SUFFIX = "device/accounts";
	
        	public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
        	/**
        	 * For example, "device/accounts" gives vnd.android.cursor.dir/vnd.<AUTHORITY>.device.accounts.
        	 */
        	public static final String CONTENT_TYPE = 
        		ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');

        }

        /**
         * <br>
         * Public final class that conveys a definition of the device OS information table URI.
         * <br>
         *
         */
        public static final class Os {

            private Os() { }

            /**
             * Registered in the UriMatcher. Only a directory type is defined for this table.
             */
            protected static final String URL_SUFFIX = "device/os";

            public static final Uri CONTENT_URI = Uri.withAppendedPath(ProviderContract.BASE_URI, URL_SUFFIX);
            /**
             * For example, this gives vnd.android.cursor.dir/vnd.<AUTHORITY>.device.os.
             */
            public static final String CONTENT_TYPE =
                    ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd." + ProviderContract.AUTHORITY + "." + URL_SUFFIX.replace('/', '.');

        }
    }
}

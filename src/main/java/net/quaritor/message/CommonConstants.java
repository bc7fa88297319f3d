/*
 * Shared constants for the agent: settings category and key names, intent action strings and
 * suffixes, temporary-file suffixes, a timeout, numeric limits and flag values, and three
 * StorageKey values built from category and key pairs. The StorageKey fields are built from the
 * string constants declared above them, which must therefore be initialised first.
 */
package net.quaritor.message;

import net.quaritor.mobicontrol.settings.StorageKey;

public final class CommonConstants {
	public static final int AGENT_VERSION_CODE = 3;
	public static final String ORIGINATING_PACKAGE_KEY = "originatingAgentPackage";
	public static final String AGENT_UPGRADED_KEY = "agentUpgraded";
	public static final int DEVICE_ADMIN_FLAG = 1;
	public static final String START_SERVICE_ACTION_SUFFIX = ".START_SERVICE";
	public static final String MRX_TEMP_SUFFIX = ".mrx.tmp";
	public static final String MTX_TEMP_SUFFIX = ".mtx.tmp";
	public static final String LOGGING_CATEGORY = "Logging";
	public static final String INFO_CATEGORY = "Info"; //$NON-NLS-1$
	public static final String CONNECTION_CATEGORY = "Connection"; //$NON-NLS-1$
	public static final String DEVICE_CATEGORY = "Device";
	public static final String PRIVATE_CATEGORY = "_private"; //$NON-NLS-1$
	public static final String COMM_CATEGORY = "Comm"; //$NON-NLS-1$
	public static final String AUTH_CATEGORY = "Auth"; //$NON-NLS-1$
	public static final String DEVICE_CLASS_KEY = "DeviceClass"; //$NON-NLS-1$
	public static final String SITE_NAME_KEY = "SiteName"; //$NON-NLS-1$
	/**
	 * 10 * 60 gives 600 seconds.
	 */
	public static final int TIMEOUT_SECONDS = 10 * 60;
	public static final int LIMIT_800 = 800;
	public static final int LIMIT_85 = 85;
	public static final int LIMIT_95 = 95;
	public static final String TLS_MODE_KEY = "TLSMode"; //$NON-NLS-1$
	public static final String PARAMS_KEY = "params"; //$NON-NLS-1$
	public static final String NEWLINE = "\n";
	public static final String DEVICE_ADMIN_ACTION_SUFFIX = ".DEVICE_ADMIN";
	public static final String CONFIGURATION_CHANGES_ACTION = "net.quaritor.mobicontrol.CONFIGURATION_CHANGES";
	public static final String STARTED_FROM_KEY = "startedFrom";
	public static final String STARTED_FROM_INSTALLER = "startedFromInstaller";
	
	/**
	 * FLAG_ONE and MODE_ONE share the value 1, and FLAG_TWO and MODE_TWO share 2. Only the
	 * constant's name tells which kind of value a caller means.
	 */
	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 2;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	
	/**
	 * Each key pairs a category with a key name: DeviceClass under Device, SiteName under Info,
	 * and TLSMode under Comm.
	 */
	public static final StorageKey DEVICE_CLASS_SETTING = StorageKey.create(DEVICE_CATEGORY, DEVICE_CLASS_KEY);
	public static final StorageKey SITE_NAME_SETTING = StorageKey.create(INFO_CATEGORY, SITE_NAME_KEY);
	public static final StorageKey TLS_MODE_SETTING = StorageKey.create(COMM_CATEGORY, TLS_MODE_KEY);
	
	private CommonConstants(){} // prevent instantiating
}

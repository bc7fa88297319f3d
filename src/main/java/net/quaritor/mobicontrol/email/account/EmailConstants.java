/*
 * Shared keys, codes, regex patterns and marker values for the email account code.
 */
package net.quaritor.mobicontrol.email.account;

import java.util.regex.Pattern;

/**
 * Various constants.
 */
public final class EmailConstants {
	public static final String EMAIL_SETTINGS_ID_KEY = "emailSettingsId";

	public static final String EMAIL_ADDRESS_KEY = "emailAddress";
	public static final String EMAIL_USER_NAME_KEY = "emailUserName";
	public static final String EMAIL_PASSWORD_KEY = "emailPassword";
	public static final String EMAIL_OUT_USER_NAME_KEY = "emailOutUserName";
    public static final String EMAIL_OUT_PASSWORD_KEY = "emailOutPassword";

	public static final String EMAIL_CONFIG_TYPE = "EmailConfig";
	/**
	 * Sentinel for an id that has not been assigned.
	 */
	public static final long NO_ID = -1;

	public static final String DELIMITER = "|";
	public static final String NULL_MARKER = "\\NULL\\";
	public static final String BAD_ACCOUNT_STATE = "BAD_ACCOUNT";
    /**
     * These action codes use the same values, 1 to 3, as the CONFIG_ACTION codes below.
     */
    public static final int ACTION_DELETE = 3;
	public static final int ACTION_MODIFY = 2;
	public static final int ACTION_ADD = 1;
	public static final int ACTION_NONE = 0;
	/**
	 * AccountHelper.getEmailTypeName names only POP and IMAP. UNKNOWN, OTHER and any other value
	 * get the unknown name.
	 */
	public static final int EMAIL_TYPE_UNKNOWN = 0;
	public static final int EMAIL_TYPE_POP = 1;
	public static final int EMAIL_TYPE_IMAP = 2;
	public static final int EMAIL_TYPE_OTHER = 3;

	public static final int CONFIG_ACTION_ADD = 1;
	public static final int CONFIG_ACTION_MODIFY = 2;
	public static final int CONFIG_ACTION_DELETE = 3;

    /**
     * The pipe is a regex metacharacter, so it is escaped here to match a literal DELIMITER
     * character. PIPE_ESCAPE_PATTERN compiles the same expression.
     */
    public static final Pattern PIPE_PATTERN = Pattern.compile("\\|");
    public static final Pattern PIPE_ESCAPE_PATTERN = Pattern.compile("\\|");
    /**
     * Matches the empty string.
     */
    public static final Pattern EMPTY_PATTERN = Pattern.compile("");
    public static final String ADD_CONFIG_ACTION = "MDM_ADD_CONFIG";
    public static final String DELETE_CONFIG_ACTION = "MDM_DELETE_CONFIG";
	
	private EmailConstants(){}

    public static final String EMAIL_TYPE = "email";
    public static final String SETTINGS_TYPE = "settings";
    public static final String NOTIFY_TYPE = "notify";
    public static final String EMPTY_VALUE = "";
    public static final String DEFERRED_CREATION_STATE = "DEFERRED_CREATION";
    public static final String BUSY_CREATION_STATE = "BUSY_CREATION";

}

package net.quaritor.mobicontrol.device.security;

/**
 * Provides API to get the state of the keystore.
 */
public interface KeyStoreLockManager
{
	/**
	 * Message bus action which is sent when the credential storage
	 * password has been set.
	 */
	String CREDENTIAL_PASSWORD_SET_ACTION = "net.quaritor.mobicontrol.cert.CREDENTIAL_PASSWORD_SET";

	/**
	 * Unlocks the device keystore with the password.
	 * @param password The keystore password.
	 * @return true if the password was successful
	 */
	boolean unlockWithPassword( String password );

	/**
	 * Unlocks the credentials storage.
	 * <p>
	 * Below API level 14 an attempt is made to unlock using the padded serial number.
	 * If that is not done or fails, the user is prompted through system UI to set/enter
	 * the credentials storage password, or a {@link net.quaritor.mobicontrol.pendingaction.PendingAction}
	 * is added for the user to resolve later.
	 * </p>
	 *
	 * @param showDialog If true the system dialog asking for password is immediately shown to user.
	 * @return false if an error occurred while attempting to unlock keystore.
	 */
	boolean unlock( boolean showDialog );

	/**
	 * @return TRUE if keystore is unlocked.
	 */
	boolean isUsable();

	/**
	 * Returns the ro.serialno system property, with a default suffix appended
	 * when it is shorter than 8 characters.
	 * @return The device serial number.
	 */
	String getPaddedSerial();

	/**
	 * @return The keystore state
	 */
	KeyStoreState getState();

	/**
	 * Attempts to unlock the KeyStore by invoking System UI.
	 * @return True if it was possible to start the activity.
	 */
	boolean unlockWithSystemDialog();

	/**
	 * Clear any pending unlock that we might have triggered, for example
	 * if a new password has been set, or if we no longer want to unlock.
	 */
	void clearPendingUnlock();

	/**
	 * Resets the key store credentials.
	 * @return TRUE if reset action has been issued.
	 */
	boolean resetKeyStore();

}

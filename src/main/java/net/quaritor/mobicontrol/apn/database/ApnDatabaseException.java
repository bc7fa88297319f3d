/*
 * Exception that ApnDatabase throws to wrap SQLException and other runtime failures from its
 * content resolver calls.
 */
package net.quaritor.mobicontrol.apn.database;

import net.quaritor.mobicontrol.MobiControlException;

public class ApnDatabaseException extends MobiControlException {
	private static final long serialVersionUID = 1L;

	public ApnDatabaseException(final String message, final Throwable cause) {
		super(message, cause);
	}
}

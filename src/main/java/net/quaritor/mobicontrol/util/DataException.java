package net.quaritor.mobicontrol.util;

/**
 * Checked exception carrying only a message; callers must catch or declare it.
 */
public class DataException extends Exception
{
	/**
	 * @param detailMessage A String that describes this <code>Throwable</code>.
	 */
	public DataException(String detailMessage) {
		super(detailMessage);
	}
}

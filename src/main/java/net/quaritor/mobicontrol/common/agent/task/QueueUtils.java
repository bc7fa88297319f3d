package net.quaritor.mobicontrol.common.agent.task;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Utility class with convenience methods for queue data manipulation.
 *
 */
public final class QueueUtils {

	private QueueUtils() {
	}

	/**
	 * Convert array to queue. Trims all strings before adding them to queue.
	 *
	 * @param array
	 *            array of strings
	 * @return queue of strings
	 */
	public static Queue<String> toQueue(String[] array) {
		// A null array element throws NullPointerException from trim().
		Queue<String> queue = new LinkedList<String>();
		for (String element : array) {
			queue.add(element.trim());
		}
		return queue;
	}

	/**
	 * Null, blank or padded text such as " 5" is not trimmed and returns defaultValue.
	 */
	public static int parseIntOrDefault(String string, int defaultValue) {
		try {
			defaultValue = Integer.valueOf(string);
		} catch (NumberFormatException e) {
			// can safely ignore this exception as default value is used
		}
		return defaultValue;
	}
}

/*
 * Maps the category numbers 1 to 9 to constants. fromValue scans the values in declaration order
 * and falls back to Unclassified, so fromValue(3) gives SystemMonitor, while fromValue(0) and
 * fromValue(42) both give Unclassified.
 */
package com.obdator.engine;

/**
 * Malware categories of the definitions. The value is the CAT_ID stored with each definition and
 * the malware type the cloud reports; every value is positive, since the scan history records 0
 * as "no infection".
 */
public enum DefinitionCategoryEnum {
	Trojan(1),
	Adware(2),
	SystemMonitor(3),
	PUA(4),
	PUAAdSDK(5),
	Worm(6),
	Rootkit(7),
	Spyware(8),
	Unclassified(9);

	private final int category;

	DefinitionCategoryEnum(int category) {
		this.category = category;
	}

	public int getCategory() {
		return category;
	}

	/**
	 * Potentially unwanted applications rank below real threats when several definitions match.
	 */
	public boolean isPUA() {
		// Only PUA and PUAAdSDK count; every other constant, Unclassified included, returns false.
		return this == PUA || this == PUAAdSDK;
	}

	/**
	 * Unknown values map to Unclassified, so a newer category still counts as a detection.
	 */
	public static DefinitionCategoryEnum fromValue(int value) {
		for (DefinitionCategoryEnum c : values()) {
			if (c.category == value) {
				return c;
			}
		}
		return Unclassified;
	}
}

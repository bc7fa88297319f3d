package com.obdator.engine;

/**
 * Risk band as an enum value
 */
public enum RiskScore$BandTypeEnum {
	/**
	 *  Green, low risk
	 */
	GREEN,
	/**
	 *  Yellow, medium risk
	 */
	YELLOW,
	/**
	 *  Red, high risk
	 */
	RED
}

/*
 * Lists the engine features a license can switch on, each kept as a separate boolean preference.
 */
package com.obdator.engine;

/**
 * Engine features a license initialization switches on. Each option is stored as its own boolean
 * preference by EngineLicenseManager.
 */
public enum InitOptionsEnum {
	OPTION_CLOUD_SCAN,
	OPTION_LOCAL_SCAN,
	OPTION_FILE_SCAN,
	OPTION_SECUREWEB,
	OPTION_QRESTORE,
	OPTION_PERSISTENT,
	OPTION_APPREP
}

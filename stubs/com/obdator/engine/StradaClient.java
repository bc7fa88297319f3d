package com.obdator.engine;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Stand-in for the engine's cloud service (license checks, app lookups, URL checks and
 * definition updates), which is an outside server. The license service always refuses a keycode;
 * the lookup, URL and definitions services cannot be reached, so the engine falls back to its
 * local definitions.
 */
class StradaClient {

	StradaClient(StradaObjects.StradaAuth auth) {
	}

	/**
	 * Refuses: the answer carries status 1, an invalid keycode.
	 */
	StradaObjects.LicenseResponse checkLicense(String accountName, String passwordHash) throws IOException {
		StradaObjects.LicenseResponse response = new StradaObjects.LicenseResponse();
		response.Result = new StradaObjects.OperationResult();
		response.Result.status = 1;
		response.Result.message = "Keycode refused by the stand-in license service";
		return response;
	}

	StradaObjects.LookupResponse lookup(String[] md5s, boolean reputationDisabled) throws IOException {
		throw unreachable();
	}

	StradaObjects.LookupResponse lookupApps(StradaObjects.ScannableApp[] apps, boolean reputationDisabled) throws IOException {
		throw unreachable();
	}

	/**
	 * @return the status code of the URL, as UrlChecker reads it
	 */
	int lookupUrl(String url) throws IOException {
		throw unreachable();
	}

	/**
	 * @return a definitions document newer than currentVersion, or null when there is none
	 */
	JSONObject fetchDefinitions(int currentVersion) throws IOException {
		throw unreachable();
	}

	private static IOException unreachable() {
		return new IOException("The cloud service is not available (stand-in)");
	}
}

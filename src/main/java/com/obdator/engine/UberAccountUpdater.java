/*
 * Registers the stored account on a remote service with the device's current key, retrying within
 * a time limit. updateKeyWithRetry reads saved credentials through
 * createAccountFromStoredCredentials, which calls createAccount. createAccount builds a JSON body
 * with buildUberRequestBody and posts it to three HTTPS endpoints in a randomly rotated order
 * until one answers. checkCreateResponse then returns on an OK status or throws a typed exception.
 * updateKeyWithRetry maps the outcome to success, retry later or give up, and records it through
 * LmBase.
 */
package com.obdator.engine;

import android.content.Context;

import com.obdator.engine.LmExceptions.WRLicenseManagerKeycodeAccountMismatch;
import com.obdator.engine.LmExceptions.WRLicenseManagerLoginFailed;
import com.obdator.engine.LmExceptions.WRLicenseManagerNetworkError;
import com.obdator.engine.LmExceptions.WRLicenseManagerUnexpectedError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

class UberAccountUpdater {
	/**
	 * Builds a new client for each request, with 30-second connection and socket-read timeouts, so
	 * a silent server raises an IOException instead of blocking without limit.
	 */
	private static HttpResponse executeRequest(HttpUriRequest session) throws IOException {
		BasicHttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		return new DefaultHttpClient(params).execute(session);
	}

	/**
	 * Copies the stream one byte at a time until read returns -1. On an IOException it logs and
	 * returns null, and any bytes already read are discarded.
	 */
	private static byte[] readStream(InputStream inStream) {
		byte[] entityTextData = null;
		try {
			int nextChar;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			while ((nextChar = inStream.read()) > -1) {
				buffer.write(nextChar);
			}
			buffer.flush();
			entityTextData = buffer.toByteArray();
			buffer.close();
		} catch (IOException e) {
			Logging.e("IOException performing server call", e);
		}
		return entityTextData;
	}

	private static String[] buildUberUrls(Context context, String targetAspx) {
		String[] urls = new String[3];
		String hostHead = "";
		String hostTail = ".cloud.example";
		String[] subdomains = new String[] {"a", "b", "c"};
		// Picks a random starting endpoint: 0 gives the order a, b, c; 1 gives b, c, a; 2 gives c,
		// b, a. In every case all three appear once.
		switch (new Random().nextInt(subdomains.length)) {
		case 1:
			urls[0] = String.format("https://%svogue" + subdomains[1] + "%s/%s", hostHead, hostTail, targetAspx);
			urls[1] = String.format("https://%svogue" + subdomains[2] + "%s/%s", hostHead, hostTail, targetAspx);
			urls[2] = String.format("https://%svogue" + subdomains[0] + "%s/%s", hostHead, hostTail, targetAspx);
			break;
		case 2:
			urls[0] = String.format("https://%svogue" + subdomains[2] + "%s/%s", hostHead, hostTail, targetAspx);
			urls[1] = String.format("https://%svogue" + subdomains[1] + "%s/%s", hostHead, hostTail, targetAspx);
			urls[2] = String.format("https://%svogue" + subdomains[0] + "%s/%s", hostHead, hostTail, targetAspx);
			break;
		case 0:
		default:
			urls[0] = String.format("https://%svogue" + subdomains[0] + "%s/%s", hostHead, hostTail, targetAspx);
			urls[1] = String.format("https://%svogue" + subdomains[1] + "%s/%s", hostHead, hostTail, targetAspx);
			urls[2] = String.format("https://%svogue" + subdomains[2] + "%s/%s", hostHead, hostTail, targetAspx);
			break;
		}
		Logging.d("Uber URL: " + urls[0]);
		return urls;
	}

	private static JSONObject buildUberRequestBody(String transname, String accountName, String password) {
		JSONObject json_items = new JSONObject();
		try {
			json_items.put("transname", transname);
			json_items.put("version", "1.0");
			JSONObject params = new JSONObject();
			params.put("email", accountName);
			params.put("passwordHash", password);
			// Takes the first two characters of the default locale string, for example "en" from
			// "en_US".
			params.put("languagecode", Locale.getDefault().toString().substring(0, 2));
			json_items.put("params", params);
		} catch (JSONException e) {
			// On a JSON error the partly built object is still returned. createAccount's
			// getJSONObject("params") may then throw JSONException, which createAccount turns into
			// WRLicenseManagerUnexpectedError.
			Logging.e("Error creating uber post object", e);
		}
		return json_items;
	}

	private static synchronized boolean createAccount(Context context, String accountName, String password, String encKey, boolean optIn) throws WRLicenseManagerUnexpectedError, WRLicenseManagerLoginFailed, WRLicenseManagerNetworkError, WRLicenseManagerKeycodeAccountMismatch {
		boolean accountCreated = false;
		// The opt-in flag is saved before any network call, so it persists even when creation
		// fails.
		LmBase.setOptIn(context, optIn);
		JSONObject json_items = buildUberRequestBody("createuberuser", accountName, password);
		StringEntity se;
		try {
			json_items.getJSONObject("params").put("keycode", LmBase.getKeycode(context));
			json_items.getJSONObject("params").put("uniqueDeviceId", CloudComm.getUniqueDeviceId(context));
			json_items.getJSONObject("params").put("encKey", encKey);
			// The same entity object is attached to each endpoint attempt below.
			se = new StringEntity(json_items.toString());
		} catch (JSONException e) {
			Logging.e("Exception constructing JSON Object for uber post", e);
			e.printStackTrace();
			throw new WRLicenseManagerUnexpectedError(e.getLocalizedMessage());
		} catch (UnsupportedEncodingException e) {
			Logging.e("Exception constructing JSON Object for uber post", e);
			e.printStackTrace();
			throw new WRLicenseManagerUnexpectedError(e.getLocalizedMessage());
		}
		// The body holds credentials, so only the transaction name is logged
		Logging.d("JSON uber post: " + json_items.optString("transname"));
		String[] urls = buildUberUrls(context, "mobile.asp");
		Logging.d("Starting account create");
		// The loop stops at the first server whose reply passes checkCreateResponse. I/O and
		// general errors move on to the next server and become WRLicenseManagerNetworkError only
		// on the third. Unexpected and login errors end the loop at once.
		for (int serverIdx = 0; serverIdx < urls.length; serverIdx++) {
			HttpPost post = new HttpPost(urls[serverIdx]);
			post.setEntity(se);
			post.setHeader("Content-Type", "application/json; charset=UTF-8");
			try {
				HttpResponse result = executeRequest(post);
				byte[] entityTextData = null;
				HttpEntity entity = result.getEntity();
				if (entity != null) {
					entityTextData = UberAccountUpdater.readStream(entity.getContent());
					entity.consumeContent();
				}
				// If there was no entity, or readStream returned null, this constructor throws,
				// and the general catch below treats that like a failed server.
				String strResult = new String(entityTextData);
				Logging.d("response: " + strResult);
				checkCreateResponse(strResult);
				Logging.d("Create account success");
				accountCreated = true;
				break;
			} catch (IOException e) {
				e.printStackTrace();
				Logging.e("IOException creating account: " + e.getMessage(), e);
				if (serverIdx == urls.length - 1)
					throw new WRLicenseManagerNetworkError(e.getLocalizedMessage());
			} catch (WRLicenseManagerUnexpectedError e) {
				e.printStackTrace();
				Logging.e("Unexpected error creating account: " + e.getMessage(), e);
				// Rewrapped keeping only the message, which updateKeyWithRetry searches for error
				// codes.
				throw new WRLicenseManagerUnexpectedError(e.getLocalizedMessage());
			} catch (WRLicenseManagerLoginFailed e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				Logging.e("General Exception creating account: " + e.getMessage(), e);
				if (serverIdx == urls.length - 1)
					throw new WRLicenseManagerNetworkError(e.getLocalizedMessage());
			}
		}
		return accountCreated;
	}

	/**
	 * The stored encryption key goes to createAccount as encKey; the keycode itself is read inside
	 * createAccount.
	 */
	private static synchronized boolean createAccountFromStoredCredentials(Context context) throws WRLicenseManagerKeycodeAccountMismatch, WRLicenseManagerUnexpectedError, WRLicenseManagerLoginFailed, WRLicenseManagerNetworkError {
		String userName = LmBase.getAccountUserName(context);
		String password = LmBase.getPasswordHash(context);
		String keyCode = LmBase.getEncKey(context);
		boolean optIn = LmBase.getOptIn(context);
		return createAccount(context, userName, password, keyCode, optIn);
	}

	/**
	 * The checks run in a fixed order. An "OK" status returns. An error description containing
	 * URFM304 becomes a login failure, even alongside a non-OK status. Any other non-empty status
	 * is unexpected. After that, the error description decides alone. For example, an empty status
	 * with "Invalid Encryption Key" gives WRLicenseManagerLoginFailed.
	 */
	private static void checkCreateResponse(String resultString) throws WRLicenseManagerUnexpectedError, WRLicenseManagerLoginFailed, WRLicenseManagerKeycodeAccountMismatch {
		JSONObject jsonResponse = null;
		JSONObject response;
		try {
			// Empty or unparseable reply text ends here as an unexpected error.
			jsonResponse = new JSONObject(resultString);
		} catch (JSONException e) {
			Logging.e("Empty response in uber create account response", e);
			throw new WRLicenseManagerUnexpectedError("Empty response in create account");
		}
		try {
			response = jsonResponse.getJSONObject("response");
		} catch (JSONException e) {
			Logging.d("No response object in uber create account response");
			response = null;
		}
		// A missing response object, status or error field leaves these as empty strings, which
		// the checks below read as absent.
		String status = "";
		String errorDescription = "";
		if (null != response) {
			try {
				status = response.getString("status");
			} catch (JSONException e) {
			}
		}
		try {
			JSONObject jsonError = jsonResponse.getJSONObject("error");
			errorDescription = jsonError.getString("errordescription");
		} catch (JSONException e) {
		}
		if (status.equals("OK")) {
			return;
		}
		if (errorDescription.contains("URFM304")) {
			throw new WRLicenseManagerLoginFailed(errorDescription);
		}
		if (!status.equals("")) {
			Logging.e("Invalid status from uber for create account: " + status);
			throw new WRLicenseManagerUnexpectedError(status);
		}
		if (errorDescription.equals("Invalid Encryption Key")) {
			Logging.d("Invalid encryption key");
			throw new WRLicenseManagerLoginFailed(errorDescription);
		}
		if (!errorDescription.equals("")) {
			Logging.d("Error from uber portal creating account: " + errorDescription);
			throw new WRLicenseManagerUnexpectedError(errorDescription);
		}
		Logging.d("Empty response uber portal creating account");
		throw new WRLicenseManagerUnexpectedError("Empty response creating account");
	}

	public static void updateKeyWithRetry(Context context) {
		boolean success = false;
		boolean retry = false;
		// The deadline is 135 seconds from now. It is only checked before each attempt, so a sleep
		// or a slow request can run past it.
		long timeout = new Date().getTime() + 135000;
		int retryTime = 5000;
		while (!success && new Date().getTime() < timeout) {
			try {
				success = UberAccountUpdater.createAccountFromStoredCredentials(context);
				// retry is set even on success so that a false return, with no exception, is still
				// treated as a failure to retry later.
				retry = true;
			} catch (WRLicenseManagerNetworkError e) {
				Logging.e("License key update on Uber failed due to network failure", e);
				success = false;
				retry = true;
			} catch (WRLicenseManagerLoginFailed e) {
				Logging.e("License key update on Uber failed due to invalid creds", e);
				success = false;
				retry = true;
			} catch (WRLicenseManagerKeycodeAccountMismatch e) {
				Logging.e("License key update on Uber failed due to keycode mismatch", e);
				success = false;
				retry = false;
			} catch (WRLicenseManagerUnexpectedError e) {
				if (e.getMessage().contains("URFM102") || e.getMessage().contains("URFM029")) {
					//Invalid key error, sleep and retry
					success = false;
					retry = true;
					try {
						Logging.d("Key update failed with unknown keycode, sleeping " + retryTime / 1000 + " seconds and retrying");
						Thread.sleep(retryTime);
						// The backoff doubles after each sleep: 5 s, 10 s, 20 s, then 40 clipped
						// to 30, after which every wait stays at 30 s.
						retryTime *= 2;
						if (retryTime >= 30000)
							retryTime = 30000;
						continue;
					} catch (InterruptedException e1) {
					}
				} else if (e.getMessage().contains("UBCU031")) {
					// Treated as success
					success = true;
					retry = true;
				} else {
					Logging.e("License key update on Uber failed due to unrecognized error", e);
					success = false;
					retry = false;
				}
			}
			// Every path except the continue above leaves the loop after a single attempt. An
			// interrupted sleep also lands here, with retry true.
			break;
		}
		// Success saves the credentials and clears the pending flag. A retryable failure sets the
		// flag for a later run. A keycode mismatch or an unrecognised error leaves the flag
		// unchanged.
		if (success) {
			try {
				LmBase.updateUserCredentials(context);
			} catch (JSONException e) {
				Logging.e("Exception saving user name and password", e);
			}
			LmBase.setUberUpdatePending(context, false);
		} else if (retry) {
			Logging.e("License key update on Uber failed - will retry later");
			LmBase.setUberUpdatePending(context, true);
		} else {
			Logging.e("License key update on Uber failed - will NOT retry");
		}
	}
}

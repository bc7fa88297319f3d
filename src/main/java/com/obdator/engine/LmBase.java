/*
 * Keeps one process-wide license record as a JSON object. The record is loaded lazily from an
 * encrypted string preference and guarded by a single static lock. Most accessors call
 * ensureLoaded first, then read or change the shared object while holding the lock. Methods that
 * persist call saveLicenseInfo, which encrypts the whole object and stores it again, while some
 * setters change only the in-memory copy. The license type is derived from the "modules" array,
 * with expiry applied on top, and the credential helpers derive lowercase hex SHA-256 values from
 * an account and a password.
 */
package com.obdator.engine;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LmBase {
    
    /**
     * Monitor that the accessors hold while reading, changing or replacing licenseInfo.
     */
    private static final Object lock = new Object();
	/**
	 * The in-memory license record shared by all methods; it is null only until the first
	 * ensureLoaded, and loadLicenseFrom or resetAndSaveLicenseInfoPrim can replace it.
	 */
	private static JSONObject licenseInfo = null;
	
	/**
	 * Fills licenseInfo from the stored preference once and does nothing after that, so later
	 * changes to the preference are not seen unless another method replaces the object. When
	 * nothing usable is stored, the record starts as an empty object, so callers never get null.
	 */
	private static final void ensureLoaded(Context ctx) {
		synchronized (lock) {
			if (licenseInfo==null) {
				licenseInfo = loadLicenseInfo(ctx);
				if (licenseInfo==null) {
					Logging.w("Could not load license info. Resetting license info...");
					licenseInfo = new JSONObject();
				}
				
			}
		}
	}

	/**
	 * Serializes the whole shared record, encrypts the text and writes it under prefName. Any
	 * failure is logged and swallowed, so callers get no signal that the write did not happen. The
	 * shown callers all hold the lock, so the object is not changed during serialization.
	 */
	private static final void saveToPreference(Context ctx, String prefName) {
		JSONObject t = licenseInfo;
		try {
			StringCipher saveCipher = new StringCipher("LOCAL_STORAGE_SECRET_PLACEHOLDER");
			String json = saveCipher.encrypt(t.toString());
			AppPreferencesEngine.setStringPreference(ctx, prefName, json);
		}catch(Exception e){
			Logging.e("saveTo() failed due to Exception ", e);
		}
	}

	private static final void saveLicenseInfo(Context ctx) {
		saveToPreference(ctx, "PREF_LICENSE_INFO");
	}

	private static final JSONObject loadLicenseInfo(Context ctx) {
		return readLicenseInfo(ctx, "PREF_LICENSE_INFO", false);
	}
	
	/**
	 * Returns the decrypted JSON stored under prefname, or null when the preference is empty,
	 * decrypts to null, or is not valid JSON. With remove set, the preference is deleted before
	 * decoding, so a corrupt blob is consumed as well and the next read finds nothing.
	 */
	private static final JSONObject readLicenseInfo(Context ctx, String prefname, boolean remove) {
		JSONObject obj = null;
		String blob = AppPreferencesEngine.getStringPreference(ctx, prefname, "");
		if (remove) {
			AppPreferencesEngine.removePreference(ctx, prefname);
		}
        if (blob.length()>0) {
            try {
            	StringCipher loadCipher = new StringCipher("LOCAL_STORAGE_SECRET_PLACEHOLDER");
            	String json = loadCipher.decrypt(blob);

                if (json==null) {
                	Logging.w("Stored license info corrupt");
                } else {
                	obj = new JSONObject(json);
                }

            } catch (JSONException e) {
                Logging.e("Error reading license info",e);
            }
        } else {
            Logging.d("License info not set");
        }
		return obj;
	}

	/**
	 * A disabled flag wins outright and a null array gives Free; otherwise the "mobile" entry's
	 * type decides, with names and types compared case-insensitively. Paid becomes Complete when
	 * "sync" and "pwmgmt" both appear anywhere:
	 * [{name:sync},{name:mobile,type:paid},{name:pwmgmt}] gives Complete, and the same array with
	 * type free gives Free. An entry missing "name", or a mobile entry missing "type", throws, and
	 * the result falls back to Free.
	 */
	private static final LmBase.LicenseType determineLicenseType(boolean disabled, JSONArray modulesArray) {
		LmBase.LicenseType retLicenseType = LmBase.LicenseType.Free;
		
		if (disabled) {
			// Disabled
			Logging.e("License is in 'Disabled' state");
			retLicenseType = LmBase.LicenseType.Disabled;
		} else if (modulesArray != null) {
			boolean syncFound = false, pwmgmtFound = false;

			try {
				for ( int i = 0; i < modulesArray.length(); i++) {
					if (modulesArray.getJSONObject(i).getString("name").equalsIgnoreCase("sync"))
						syncFound = true;
					else if(modulesArray.getJSONObject(i).getString("name").equalsIgnoreCase("pwmgmt"))
						pwmgmtFound = true;
					else if (modulesArray.getJSONObject(i).getString("name").equalsIgnoreCase("mobile")) {
						// Paid does not break, so the scan goes on to collect sync and pwmgmt
						// entries that come after the mobile entry.
						if ( modulesArray.getJSONObject(i).getString("type").equalsIgnoreCase("paid")) 
							retLicenseType = LmBase.LicenseType.Paid;
						else if ( modulesArray.getJSONObject(i).getString("type").equalsIgnoreCase("free")) {
							// Free and Trial end the scan at once; no later entry can change them,
							// because Complete requires Paid.
							retLicenseType = LmBase.LicenseType.Free;
							break;
						}
						else if ( modulesArray.getJSONObject(i).getString("type").equalsIgnoreCase("trial")) {
							retLicenseType = LmBase.LicenseType.Trial;
							break;
						}
					}
				}
				if ((retLicenseType == LmBase.LicenseType.Paid) && syncFound && pwmgmtFound) {
					retLicenseType = LmBase.LicenseType.Complete;
				}

			} catch (JSONException e) {
				Logging.e("JSONException processing license check response: " + modulesArray.toString(), e);
				// if there's no recognized license, default to Free
				retLicenseType = LmBase.LicenseType.Free;
			}

			Logging.v("License type based on modules: " +  retLicenseType.toString());
		} else {
			Logging.i("NOTE: modules is set to null -- missing or old style license?");
		}
		
		return retLicenseType;
	}

	/**
	 * Sets the type of the first "mobile" entry or appends a new one, then stamps a one-year
	 * expiry and recomputes origType from the changed array. For example, "paid" with sync and
	 * pwmgmt present makes origType Complete. Only memory changes; nothing is saved here.
	 */
	private static final void setMobileModuleType(Context ctx, String type) throws JSONException {
		ensureLoaded(ctx);
		synchronized (lock) {

			boolean found = false;
			JSONArray mods = licenseInfo
					.optJSONArray("modules");
			JSONObject mobile;
			// A missing or non-array "modules" starts a fresh array, which is stored back below.
			if (mods == null) {
				mods = new JSONArray();
			}
				try {
					for (int i = 0; i < mods.length(); i++) {
						mobile = mods.getJSONObject(i);
						if (mobile.getString("name").equalsIgnoreCase("mobile")) {
							mobile.put("type", type);
							found = true;
							break;
						}
					}
					
				} catch (JSONException e) {}
				if (!found) {
					mobile = new JSONObject();
					try {
						mobile.put("name", "mobile");
						mobile.put("type", type);
						mods.put(mobile);
					} catch (JSONException e) {
						throw e;
					}

				}
			
			licenseInfo.put("modules", mods);
			// 31,536,000,000 ms equals 365 × 86,400,000, so the expiry lands 365 days after the
			// current time.
			licenseInfo.put("expiration", new Date().getTime()
					+ 31536000000L); // expires one year from now
			licenseInfo.put("origType", determineLicenseType(false, mods));
		}
	}

	/**
	 * Adopts the record kept under another preference as the current one. The source preference is
	 * deleted on read, and a found record replaces licenseInfo and is re-saved under the main key.
	 * Returns false when the source is empty or unreadable, leaving the current record untouched.
	 */
	protected static final boolean loadLicenseFrom(Context ctx, String prefname) {
		boolean found = true;
		JSONObject lic = readLicenseInfo(ctx, prefname, true);
		if (lic==null) {
			found=false;
		} else {
			synchronized (lock) {
				licenseInfo = lic;
				saveLicenseInfo(ctx);
			}
		}
		return found;
	}
	
	/**
	 * Writes a copy of the current record under prefName after setting or clearing
	 * "forcedTrialCancelled". The flag change also stays in the shared object, though it is not
	 * written to the main preference here.
	 */
	protected static final void saveLicenseTo(Context ctx, String prefName, boolean forceTrialCancelled) {
		ensureLoaded(ctx);
		try {
			synchronized (lock) {
				if (forceTrialCancelled) {
					licenseInfo.put("forcedTrialCancelled", true);
				} else {
					licenseInfo.remove("forcedTrialCancelled");
				}
				saveToPreference(ctx, prefName);
			}
		}catch(JSONException e){
			Logging.e("saveLicenseTo() failed due to Exception ", e);
		}
	}

	protected static final boolean getForceTrialCancelled(Context ctx) {
		ensureLoaded(ctx);
		synchronized (lock) {
			return licenseInfo.optBoolean("forcedTrialCancelled", false);
		}
	}

	/**
	 * A stored negative value cannot be told apart from the -1 default, so it also yields null.
	 */
	protected static final Date getExpiration(Context ctx) {
		long val = getExpirationAsLong(ctx, -1);
		if (val<0) return null;
		return new Date(val);
	}

	protected static final long getExpirationAsLong(Context ctx, long defaultVal) {
		ensureLoaded(ctx);
		synchronized (lock) {
			return licenseInfo.optLong("expiration", defaultVal);
		}
	}

	/**
	 * Rounds up by adding 1 to the floored quotient: 36 hours left gives 129,600,000 / 86,400,000
	 * = 1, plus 1 = 2. A date in the past gives 0, and a platform engine or a missing expiration
	 * keeps the default.
	 */
	protected static final int getDaysUntilExpire(Context ctx, boolean IsPlatformEngine) {
		ensureLoaded(ctx);
		
		// default return value when we don't have access to valid expiration date
		// do not want to have expired return value
		int daysLicenseValid = 1; 
		
		if (!IsPlatformEngine) {
			Date expiration = getExpiration(ctx);
			if (expiration != null) {
				Date now = new Date();
				if (now.after(expiration))
					daysLicenseValid = 0;
				else {
					daysLicenseValid = (int)(1 + ((expiration.getTime() - now.getTime())
							/ (1000 * 60 * 60 * 24)));
				}
			}
		}
		
		return daysLicenseValid;
	}
	
	/**
	 * getJSONArray throws when "modules" is missing or not an array, so this returns true exactly
	 * when an array is stored, even an empty one.
	 */
	protected static final boolean checkForAnyModule(Context ctx) {
		ensureLoaded(ctx);
		try {
			synchronized (lock) {
				JSONArray mods = licenseInfo.getJSONArray("modules");
				if (mods != null) {
					return true;
				}
			}
		} catch (Exception e) {

		}
		return false;
	}
	
	/**
	 * Unlike determineLicenseType, matching here is case-sensitive. The first entry lacking "type"
	 * or "name" throws and ends the scan with false, even if a later entry would match.
	 */
	protected static final boolean checkForSDKModule(Context ctx) {
		ensureLoaded(ctx);
		try {
			synchronized (lock) {
				JSONArray mods = licenseInfo.getJSONArray("modules");
				if (mods != null) {
					for (int i = 0; i < mods.length(); i++) {
						if(mods.getJSONObject(i).getString("type").equals("sdk") && mods.getJSONObject(i).getString("name").equals("mobile"))
							return true;	
					}
				}
			}
		} catch (Exception e) {

		}
		return false;
	}
	
		
	/**
	 * The stored "disabled" flag is not consulted here. Paid, Trial and Complete turn Expired when
	 * the expiry is at or before now, and a missing expiration counts as 0, so such a license
	 * without one reads as Expired. Free is never marked expired.
	 */
	protected static final LmBase.LicenseType getLicenseTypeFromModules(Context ctx) {
		ensureLoaded(ctx);
		LmBase.LicenseType type = LmBase.LicenseType.Disabled;
		synchronized (lock) {
			if (licenseInfo != null) {
				long expiry = licenseInfo.optLong("expiration", 0);

				type = determineLicenseType(false/*disabled*/, licenseInfo.optJSONArray("modules"));
				if ((type == LmBase.LicenseType.Complete) || (type == LmBase.LicenseType.Paid) || (type == LmBase.LicenseType.Trial)) {  // check for expired
					if (expiry <= (new Date().getTime())) {
						type = LmBase.LicenseType.Expired;
					}
				}
			}
			return type;
		}
	}
	
	/**
	 * Builds a fresh record from the check results and merges it into the stored one, so keys it
	 * does not set, such as credentials, survive. Dashes are stripped from keycodes ("AB-CD"
	 * becomes "ABCD"), and keycode must be non-null. The disabled flag reaches origType here even
	 * though "disabled" itself is not stored.
	 */
	protected static final void updateLicenseValues(Context ctx, String keycode, String oem_parent_keycode, JSONArray modulesArray, 
										long expirationDate, long lastLicenseCheckDate, boolean hasTrialled, boolean disabled) throws JSONException {
		JSONObject licenseInfo = new JSONObject();

		if (oem_parent_keycode != null && !oem_parent_keycode.equals("")) {
			licenseInfo.put("oem_parent_keycode", oem_parent_keycode.replace("-", ""));
		}
		licenseInfo.put("keycode", keycode.replace("-", ""));
		if (modulesArray != null) {
			licenseInfo.put("modules", modulesArray);
		}

		licenseInfo.put("expiration", expirationDate);
		licenseInfo.put("lastLicenseCheck", lastLicenseCheckDate);
		licenseInfo.put("hasTrialled", hasTrialled);
		licenseInfo.put("origType", determineLicenseType(disabled, modulesArray));
		
		updateLicenseInfoObject(ctx, licenseInfo);
	}

	/*
		* This function returns true if an uber update is pending, and doesn't clear the flag
		*/
	protected static final boolean getUberUpdatePending(Context ctx) {
		ensureLoaded(ctx);
		boolean pending = false;
		synchronized (lock) {
			pending = licenseInfo.optBoolean("uberUpdateKeycodePending", false);
		}
		return pending;
	}

	/*
		* This function sets whether an uber update is pending
		*/
	protected static final void setUberUpdatePending(Context ctx, boolean pending) {
		// Only the in-memory flag changes; it reaches storage with the next call that saves the
		// record.
		ensureLoaded(ctx);
		try {
			synchronized (lock) {
				licenseInfo.put("uberUpdateKeycodePending", pending);
			}
		} catch (JSONException ex) {
		}
	}
	
	/**
	 * This helper and the free one below both log and swallow JSONException, so callers cannot
	 * tell whether the type changed.
	 */
	protected static final void makePaidVersionLocallyPrim(Context ctx) {
		try {
			setMobileModuleType(ctx, "paid");
		}catch(JSONException e){
			Logging.e("Exception marking current version as paid locally", e);
		}	
	}

	protected static final void stripPaidFunctionalityLocallyPrim(Context ctx) {
		try {
			Logging.i("Revert license to FREE");
			setMobileModuleType(ctx, "free");
		}catch(JSONException e){
			Logging.e("Exception reverting current version to free locally", e);
		}	
	}
	
	protected static final boolean getOptIn(Context ctx) {
		ensureLoaded(ctx);
		synchronized (lock) {
			return licenseInfo.optBoolean("emailOptIn", false);
		}
	}
	
	/**
	 * True stores the key and false removes it, which optBoolean's default then reads back as
	 * false. Nothing is saved here.
	 */
	protected static final void setOptIn(Context ctx, boolean optIn) {
		ensureLoaded(ctx);
		synchronized (licenseInfo) {
			if (optIn) {
				try {
					licenseInfo.putOpt("emailOptIn", optIn);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				licenseInfo.remove("emailOptIn");
			}
		}
	}
	
	/**
	 * A missing key yields "", not null, and storeUserCredentials would store that "" as the key.
	 */
	protected static final String getEncKey(Context ctx) {
		ensureLoaded(ctx);
		String ret = "";
		try {
			synchronized (lock) {
				ret = licenseInfo.getString("accountEncKey");
			}
		} catch (JSONException e) {
			ret = "";
		}
		return ret;
	}
	
	/**
	 * Restores "keycode" from the copy made by keyCodeToPaidKeycode; if no copy exists, the
	 * current keycode is left as it is.
	 */
	protected static final void keyCodeFromPaidKeycode(Context ctx) {
		ensureLoaded(ctx);
		synchronized (lock) {
			try {
				licenseInfo.put("keycode", licenseInfo
						.getString("paid_keycode"));
			} catch (JSONException e) {
				Logging.e("Unable to update keycode value", e);
			}
		}
	}
	
	/**
	 * Order matters: the current keycode is copied into "paid_keycode" before it is overwritten.
	 * getKeycode re-enters the lock, which Java monitors allow. If there is no current keycode,
	 * put with null removes "paid_keycode" under org.json rules.
	 */
	protected static final void keyCodeToPaidKeycode(Context ctx, String keycode) {
		ensureLoaded(ctx);
		synchronized (lock) {
			try {
				licenseInfo.put("paid_keycode", getKeycode(ctx));
				licenseInfo.put("keycode", keycode);
			} catch (JSONException e) {
				Logging.e("Unable to update keycode value", e);
			}
		}
	}
	
	/**
	 * origType is a LicenseType object only while the record stays in memory. When it is absent,
	 * or comes back as text after a save and reload, the lookup or cast throws and the type is
	 * recomputed from "modules" and "disabled", then cached in memory.
	 */
	protected static final LmBase.LicenseType getOriginalLicenseType(Context ctx) {
		ensureLoaded(ctx);
		synchronized (lock) {
			LmBase.LicenseType type;
			try {
				type = (LmBase.LicenseType) licenseInfo.get("origType");
			} catch (Exception e) {
				// recompute the type from the stored modules and disabled flag
				JSONArray modules = null;
				try {
					modules = licenseInfo.getJSONArray("modules");
				} catch (JSONException ex) {
					Logging.i("Old style license, no modules");

				}
				boolean disabled = false;
				try {
					disabled = licenseInfo.getBoolean("disabled");
				} catch (JSONException ex) {

				}
				type = determineLicenseType(disabled, modules);

				try {
					licenseInfo.put("origType", type);
				} catch (JSONException ex) {
				}
			}
			return type;
		}
	}
	
	/**
	 * Returns null, not "", when no parent keycode is stored.
	 */
	protected static final String getOemParentKeycode(Context ctx) {
		ensureLoaded(ctx);
		String keycode = null;
		try {
			synchronized (lock) {
				keycode = licenseInfo.getString("oem_parent_keycode");
			}
		} catch (JSONException e) {
			keycode = null;
		}
		return keycode;
	}

	/**
	 * A null or empty value removes the key, so getOemParentKeycode then returns null; the change
	 * stays in memory only.
	 */
	protected static final void setOemParentKeycode(Context ctx, String oemParentKeycode) {
		ensureLoaded(ctx);
		try {
			synchronized (lock) {
				if (oemParentKeycode == null || oemParentKeycode.length() < 1) {
					licenseInfo.remove("oem_parent_keycode");
				} else {
					licenseInfo.put("oem_parent_keycode", oemParentKeycode);
				}
			}
		} catch (JSONException ex) {
		}

	}

	/**
	 * Shallow merge: each top-level key of newInfo overwrites the same key in the shared record,
	 * keys absent from newInfo keep their values, and the result is saved. A null newInfo is
	 * ignored without loading or saving.
	 */
	protected static final void updateLicenseInfoObject(Context ctx, JSONObject newInfo) throws JSONException {

		if ( newInfo != null ) {
			ensureLoaded(ctx);
			synchronized (lock) {
				JSONArray keys = newInfo.names();
				if (keys != null) {
					for (int i = 0; i < keys.length(); i++) {
                        String item = keys.getString(i);
                        if(newInfo.opt(item) == null) {
                            licenseInfo.remove(item);
                        } else {
						    licenseInfo.put(item, newInfo.get(item));
                        }
					}
				}
		 		saveLicenseInfo(ctx);
			}
		}
	}

	public static final String getAccountUserName(Context ctx) {
		ensureLoaded(ctx);
		String ret = null;
		try { 
			synchronized (lock) {
				ret = licenseInfo.getString("accountUserName");
			}
		} catch (JSONException e) {}
		return ret;
	}

	/**
	 * True when any module is named "scan" (case-insensitive). A missing "modules" array, or an
	 * entry without "name", is logged and gives false.
	 */
	public static final boolean isDesktopKey(Context ctx) {
		ensureLoaded(ctx);
		boolean isDesktopKey = false;
		try {
			synchronized (lock) {
				JSONArray modules = licenseInfo.getJSONArray("modules");
				for(int i=0; i< modules.length(); i++) {
					if (modules.getJSONObject(i).getString("name").equalsIgnoreCase("scan")) {
						isDesktopKey = true;
						break;
					}

				}
			}
		} catch (JSONException ex) {
			Logging.d("Failed to load modules, returning false for isDesktopKey");
		}
		return isDesktopKey;
	}

	/**
	 * This getter and the next three return "" when the key is missing, whereas getAccountUserName
	 * and getKeycode return null.
	 */
	public static final String getInviteCodeHash(Context ctx) {
		ensureLoaded(ctx);
		String ret;
		try {
			synchronized (lock) {
				ret = licenseInfo.getString("inviteCodeHash");
			}
		} catch (JSONException e) {
			ret = "";
		}
		return ret;
	}

	public static final String getPasswordHash(Context ctx) {
		ensureLoaded(ctx);
		String ret;
		try {
			synchronized (lock) {
				ret = licenseInfo.getString("accountPasswordHash");
			}
		} catch (JSONException e) {
			ret = "";
		}
		return ret;
	}

	public static final String getVoguePasswordHash(Context ctx) {
		ensureLoaded(ctx);
		String ret;
		try {
			synchronized (lock) {
				ret = licenseInfo.getString("voguePasswordHash");
			}
		} catch (JSONException e) {
			ret = "";
		}
		return ret;
	}

	public static final String getVogueKey(Context ctx) {
		ensureLoaded(ctx);
		String ret;
		try {
			synchronized (lock) {
				ret = licenseInfo.getString("voguePasswordEnc");
			}
		} catch (JSONException e) {
			ret = "";
		}
		return ret;
	}

	public static final void setPasswordHash(Context ctx, String hash) {
		ensureLoaded(ctx);
		try {
			synchronized (lock) {
				licenseInfo.put("accountPasswordHash", hash);
				saveLicenseInfo(ctx);
			}
		} catch (JSONException e) {
			Logging.e("Unable to update password hash value", e);
		}
	}

	/**
	 * Removes both vogue keys and persists the record, so the related getters then return "".
	 */
	public static final void resetVoguePasswordHash(Context ctx) {
		ensureLoaded(ctx);
		synchronized (lock) {
			licenseInfo.remove("voguePasswordHash");
			licenseInfo.remove("voguePasswordEnc");
			saveLicenseInfo(ctx);
		}
	}

	public static final String getKeycode(Context ctx) {
		String keycode = null;
		ensureLoaded(ctx);
		try
		{
			synchronized (lock)
			{
				keycode = licenseInfo.getString("keycode");
			}
		} catch (JSONException e) { }
		return keycode; 	
	}

	/**
	 * Unlike some setters above, this persists the account and invite hash immediately.
	 */
	public static void updateSmeCredentials(Context ctx, String account, String inviteCodeHash) throws JSONException {
		ensureLoaded(ctx);
		synchronized (lock) {
			licenseInfo.put("accountUserName", account);
			licenseInfo.put("inviteCodeHash", inviteCodeHash);
			saveLicenseInfo(ctx);
		}
	}

	/**
	 * encKey is skipped only when it is null, so an empty string does overwrite a stored key.
	 */
	private static final void storeUserCredentials(Context ctx, String account, String hash, String encKey) throws JSONException {
		ensureLoaded(ctx);
		synchronized (lock) {
			licenseInfo.put("accountUserName", account);
			licenseInfo.put("accountPasswordHash", hash);
			if (encKey != null) {
				licenseInfo.put("accountEncKey", encKey);
			}
			saveLicenseInfo(ctx);
		}
	}

	public static final void updateUserCredentials(Context ctx, String account, String password) throws JSONException {
		// The stored hash uses two rounds, while the encryption key is the first round alone. A
		// null account or password makes both null, which org.json's put treats as removing those
		// keys.
		storeUserCredentials(ctx, account, hash(account, password), enckey(account, password));
	}

	/**
	 * Re-stores the current values, which rewrites the encrypted record. A missing account name
	 * comes back as null and is removed by put, and a missing key comes back as "" and is stored
	 * as "".
	 */
	public static void updateUserCredentials(Context ctx) throws JSONException {
		storeUserCredentials(ctx, getAccountUserName(ctx), getPasswordHash(ctx), getEncKey(ctx));
	}

	/**
	 * The keys stay with "" values rather than being removed; this includes "accountEncKey", since
	 * "" is not null.
	 */
	public static final void emptyUserCredentials(Context ctx) throws JSONException {
		storeUserCredentials(ctx, "", "","");
	}

	/**
	 * Skips ensureLoaded because the old record is discarded anyway; the empty object is persisted
	 * at once.
	 */
	protected static final void resetAndSaveLicenseInfoPrim(Context ctx) {
		synchronized (lock) {
			licenseInfo = new JSONObject();
			saveLicenseInfo(ctx);
		}
	}

	/**
	 * First round is H1 = SHA-256 hex of the lowercased account plus the password (account "Bob"
	 * hashes "bob" + password). Second round is the SHA-256 hex of H1 plus the password. Any null
	 * along the way gives null, and the result is 64 lowercase hex characters.
	 */
	public static final String hash(String account, String password) { 
		if (account == null || password == null) {
			return null;
		}

		try {
			String intermediateHash = SHA256Hash(account.toLowerCase() + password);
			if (intermediateHash == null) {
				return null;
			}

			String result = SHA256Hash(intermediateHash.toLowerCase() + password);
			if (result == null) {
				return null;
			}

			return result.toLowerCase();
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Equals the first round of hash(), so the key and the stored password hash are related but
	 * different values.
	 */
	public static final String enckey(String account, String password) {
		if (account == null || password == null) {
			return null;
		}
		return SHA256Hash(account.toLowerCase() + password).toLowerCase();
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first. Masking with 0xF0 after
	 * promotion to int drops the sign bits, so byte 0xA7 (-89) gives 0xA0 >> 4 = 10, 'a', then 7,
	 * '7', making "a7".
	 */
	private static String toHexString( byte [] bytes ) {
		StringBuilder sb = new StringBuilder( bytes.length * 2 );
		for ( byte b: bytes ) {
			sb.append( "0123456789abcdef".charAt( ( b & 0xF0 ) >> 4 ) ).append( "0123456789abcdef".charAt( b & 0x0F ) );
		}

		return sb.toString();
	}

	/** @return hex string of sha256 hash */
	public static final String SHA256Hash( String input ) {
		// Logs and returns null if SHA-256 or UTF-8 is unavailable, which is why hash checks each
		// round for null.
		try {
			MessageDigest mdt = MessageDigest.getInstance( "SHA-256" );
			byte[] digest = mdt.digest( input.getBytes( "UTF-8" ) );

			return toHexString( digest );
		} catch ( NoSuchAlgorithmException e ) {
			Logging.e("No such algorithm SHA-256", e);
		} catch ( UnsupportedEncodingException exc ) {
			Logging.e("Unsupported encoding SHA-256", exc);
		}
		return null;
	}


	/**
	 * determineLicenseType produces Free, Paid, Complete, Disabled and Trial, and
	 * getLicenseTypeFromModules produces Expired.
	 */
	public enum LicenseType {Free, Paid, Complete, Expired, ExpiredShutdown, Disabled, Trial}
}

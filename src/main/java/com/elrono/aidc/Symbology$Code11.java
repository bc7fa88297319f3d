package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Reads and writes the Code 11 settings of one device through DcsProxy. Every call passes group 74
 * and a field byte, and a getter and its setter share the same field byte. SymbologyException
 * carries no throws clause here, so callers are not forced to catch it.
 */
public class Symbology$Code11 {
	private String deviceId;
	final Symbology symbology;

	/**
	 * deviceId is passed unchanged to every DcsProxy call, so it selects which device the settings
	 * apply to.
	 */
	Symbology$Code11(Symbology symbology, String deviceId) {
		this.deviceId = null;
		this.symbology = symbology;
		this.deviceId = deviceId;
	}

	public boolean isEnabled() {
		try {
			// Field 64 is the activation flag that setEnable writes.
			boolean enabled = DcsProxy.getBooleanValue(this.deviceId, (byte) 74, (byte) 64);
			return enabled;
		} catch (RemoteException e) {
			throw new SymbologyException(-10,
					"Failed on Code11.isEnabled: " + e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11,
					"Failed on Code11.isEnabled: " + e.getMessage());
		}
	}

	public boolean isTransmitCheckDigitEnabled() {
		try {
			boolean enabled = DcsProxy.getBooleanValue(this.deviceId, (byte) 74, (byte) 84);
			return enabled;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.isTransmitCheckDigit: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.isTransmitCheckDigit: "
					+ e.getMessage());
		}
	}

	public String getCodeMark() {
		try {
			// Field 72 is exchanged as a single character, the counterpart of setCodeMark.
			String codeMark = DcsProxy.getOneCharacter(this.deviceId, (byte) 74, (byte) 72);
			return codeMark;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.getCodeMark: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.getCodeMark: "
					+ e.getMessage());
		}
	}

	public int getLength1() {
		try {
			// Fields 80, 81 and 82 hold Length1 to Length3. Their setters accept 0 to 255.
			int length = DcsProxy.getIntergeValue(this.deviceId, (byte) 74, (byte) 80);
			return length;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.getLength1: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.getLength1: "
					+ e.getMessage());
		}
	}

	public int getLength2() {
		try {
			int length = DcsProxy.getIntergeValue(this.deviceId, (byte) 74, (byte) 81);
			return length;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.getLength2: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.getLength2: "
					+ e.getMessage());
		}
	}

	public int getLength3() {
		try {
			int length = DcsProxy.getIntergeValue(this.deviceId, (byte) 74, (byte) 82);
			return length;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.getLength3: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.getLength3: "
					+ e.getMessage());
		}
	}

	public int getLengthMode() {
		try {
			// Field 83 decides how the three lengths apply. The setter allows 0 to 2.
			int lengthMode = DcsProxy.getIntergeValue(this.deviceId, (byte) 74, (byte) 83);
			return lengthMode;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.getLengthMode: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.getLengthMode: "
					+ e.getMessage());
		}
	}

	public String getUserDefinedSymbologyId() {
		try {
			// Field -64 is 0xC0 read as an unsigned byte. The setter limits this string to 0 to 4
			// characters.
			String symbologyId = DcsProxy.getStringValue(this.deviceId, (byte) 74, (byte) -64);
			return symbologyId;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.getUserDefinedSymbologyId: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.getUserDefinedSymbologyId: "
					+ e.getMessage());
		}
	}

	public int getVerifyCheckDigit() {
		try {
			// The setter checks this field against 1 to 2.
			int verifyCheckDigit = DcsProxy.getIntergeValue(this.deviceId, (byte) 74, (byte) 76);
			return verifyCheckDigit;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.getVerifyCheckDigit: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.getVerifyCheckDigit: "
					+ e.getMessage());
		}
	}

	public void setEnable(boolean enable) {
		try {
			DcsProxy.setBooleanValue(this.deviceId, (byte) 74, (byte) 64, enable);
			return;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.setEnable: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.setEnable: "
					+ e.getMessage());
		}
	}

	public void setCodeMark(String codeMark) {
		try {
			DcsProxy.setOneCharacter(this.deviceId, (byte) 74, (byte) 72, codeMark);
			return;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on setCodeMark: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on setCodeMark: "
					+ e.getMessage());
		}
	}

	public void setLength1(int length) {
		try {
			// The range check runs before the write call. The bounds 0 and 255 fit one unsigned
			// byte.
			DcsProxy.validateRangeValues(length, 0, 255, "Code11.Length1");
			DcsProxy.setIntergeValue(this.deviceId, (byte) 74, (byte) 80, length);
			return;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.setLength1: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.setLength1: "
					+ e.getMessage());
		}
	}

	public void setLength2(int length) {
		try {
			DcsProxy.validateRangeValues(length, 0, 255, "Code11.Length2");
			DcsProxy.setIntergeValue(this.deviceId, (byte) 74, (byte) 81, length);
			return;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.setLength2: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.setLength2: "
					+ e.getMessage());
		}
	}

	public void setLength3(int length) {
		try {
			DcsProxy.validateRangeValues(length, 0, 255, "Code11.Length3");
			DcsProxy.setIntergeValue(this.deviceId, (byte) 74, (byte) 82, length);
			return;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.setLength3: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.setLength3: "
					+ e.getMessage());
		}
	}

	public void setLengthMode(int lengthMode) {
		try {
			// The range 0 to 2 covers the three values in Symbology$Code128$LengthMode.
			DcsProxy.validateRangeValues(lengthMode, 0, 2, "Code11.LengthMode");
			DcsProxy.setIntergeValue(this.deviceId, (byte) 74, (byte) 83, lengthMode);
			return;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.setLengthMode: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.setLengthMode: "
					+ e.getMessage());
		}
	}

	public void setTransmitCheckDigitEnable(boolean enable) {
		try {
			DcsProxy.setBooleanValue(this.deviceId, (byte) 74, (byte) 84, enable);
			return;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.setTransmitCheckDigit: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.setTransmitCheckDigit: "
					+ e.getMessage());
		}
	}

	public void setUserDefinedSymbologyId(String symbologyId) {
		try {
			// The minimum length is 0, so an empty id is inside the checked bounds.
			DcsProxy.validateStringLength(symbologyId, 0, 4, "Code11.UserDefinedSymbologyId");
			DcsProxy.setStringValue(this.deviceId, (byte) 74, (byte) -64, symbologyId);
			return;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.setUserDefinedSymbologyId: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.setUserDefinedSymbologyId: "
					+ e.getMessage());
		}
	}

	public void setVerifyCheckDigit(int verifyCheckDigit) {
		try {
			// The lower bound is 1, so 0 lies outside the checked range.
			DcsProxy.validateRangeValues(verifyCheckDigit, 1, 2, "Code11.VerifyCheckDigit");
			DcsProxy.setIntergeValue(this.deviceId, (byte) 74, (byte) 76, verifyCheckDigit);
			return;
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on Code11.setVerifyCheckDigit: "
					+ e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on Code11.setVerifyCheckDigit: "
					+ e.getMessage());
		}
	}
}

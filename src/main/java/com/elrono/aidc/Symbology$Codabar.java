package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Reads and writes the Codabar settings of one device through DcsProxy. Every call passes
 * Fid.ACTIVATION as the leading id and the setting's own field id second. RemoteException becomes
 * code -10 and JSONException becomes -11. Any other exception passes through unchanged.
 */
public class Symbology$Codabar {
	final Symbology symbology;
	private String deviceId = null;
	/**
	 * This constructor is package-private, so only classes in com.elrono.aidc can create one.
	 * deviceId is set here and never reassigned by this class, so every call targets the same
	 * device.
	 */
	Symbology$Codabar(Symbology symbology, String deviceId)
	{
		this.symbology = symbology;
		this.deviceId = deviceId;
	}
	/**
	 * 
	 * @return a string.
	 */
	public String getCodeMark()
	{
			try {
				// Read through getOneCharacter, matching setCodeMark, which writes the same
				// CODE_MARK field through setOneCharacter.
				return DcsProxy.getOneCharacter(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.getCodeMark: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.getCodeMark: " + e.getMessage());
			}
	}
	/**
	 * 
	 * @return an integer.
	 */
	public int getConcatenation()
	{
			try {
				// Returns one of the Symbology$Codabar$Concatenation codes as stored, without any
				// range check on read.
				return DcsProxy.getIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CANCATENATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.getConcatenation: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.getConcatenation: " + e.getMessage());
			}
	}
	/**
	 * 
	 * @return an integer.
	 */
	public int getConcatenationMode()
	{
			try {
				return DcsProxy.getIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CONCATENATION_MODE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.getConcatenationMode: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.getConcatenationMode: " + e.getMessage());
			}
	}
	/**
	 * 
	 * @return a boolean.
	 */
	public boolean isCLSILibrarySystemEnabled()
	{
			try {
				return DcsProxy.getBooleanValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CLSI_LIBRARY_SYSTEM);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.isCLSILibrarySystem: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.isCLSILibrarySystem: " + e.getMessage());
			}
	}
	/**
	 * 
	 * @return a boolean.
	 */
	public boolean isEnabled()
	{
			try {
				// ACTIVATION is passed twice: once as the leading id shared by all Codabar calls,
				// and once as the field read here.
				return DcsProxy.getBooleanValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.isEnabled: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.isEnabled: " + e.getMessage());
			}
	}
	public boolean isTransmitCheckDigitEnabled()
	{
			try {
				// Transmission and verification of the check digit are separate fields, 0x54 and
				// 0x4c, and are read independently.
				return DcsProxy.getBooleanValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CHECK_DIGIT_TRANSMISSION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.isTransmitCheckDigit: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.isTransmitCheckDigit: " + e.getMessage());
			}
	}
	public boolean isVerifyCheckDigitEnabled()
	{
			try {
				return DcsProxy.getBooleanValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CHECK_DIGIT_VERIFICATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.isVerifyCheckDigit: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.isVerifyCheckDigit: " + e.getMessage());
			}
	}
	public int getLength1()
	{
			try {
				// The value is returned as stored. Only the setters apply the 0 to 255 bounds.
				return DcsProxy.getIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.LENGTH_1);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.getLength1: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.getLength1: " + e.getMessage());
			}
	}
	public int getLength2()
	{
			try {
				return DcsProxy.getIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.LENGTH_2);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.getLength2: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.getLength2: " + e.getMessage());
			}
	}
	public int getLength3()
	{
			try {
				return DcsProxy.getIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.LENGTH_3);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.getLength3: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.getLength3: " + e.getMessage());
			}
	}
	public int getLengthMode()
	{
			try {
				// Interpret the result with Symbology$Codabar$LengthMode: 0, 1 or 2.
				return DcsProxy.getIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.LENGTH_MODE);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.getLengthMode: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.getLengthMode: " + e.getMessage());
			}
	}
	public int getStartStopTransmit()
	{
			try {
				return DcsProxy.getIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.START_STOP_TRANSMISSION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.getStartStopTransmit: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.getStartStopTransmit: " + e.getMessage());
			}
	}
	/**
	 * @return a string value
	 */
	public String getUserDefinedSymbologyId()
	{
			try {
				// Returned as a string, unlike the single character of getCodeMark.
				// setUserDefinedSymbologyId bounds it to 0 to 4 characters.
				return DcsProxy.getStringValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.getUserDefinedSymbologyId: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.getUserDefinedSymbologyId: " + e.getMessage());
			}
	}
	/**
	 * Set the Code Mark value.
	 * @param mark - The code mark character.
	 */
	public void setCodeMark(String mark)
	{
			try {
				DcsProxy.setOneCharacter(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CODE_MARK, mark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.setCodeMark: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.setCodeMark: " + e.getMessage());
			}
	}
	/**
	 * Set the Concatenation value.
	 * @param c - one of the Symbology$Codabar$Concatenation values (0 to 2).
	 */
	public void setConcatenation(int c)
	{
			try {
				// The range check is called before the write. Its bounds, 0 and 2, cover DISABLE,
				// TRANSMITE_CONCAT_ONLY and TRANSMITE_CONCATE_OR_SINGLE. Keep it first so nothing
				// is sent for a value it refuses.
				DcsProxy.validateRangeValues(c, 0, 2, "Codabar.Concatenation");
				DcsProxy.setIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CANCATENATION, c);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.setConcatenation: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.setConcatenation: " + e.getMessage());
			}
	}
	/**
	 * Set the ConcatenationMode value.
	 * @param c - one of the Symbology$Codabar$ConcatenationMode values (0 to 2).
	 */
	public void setConcatenationMode(int c)
	{
			try {
				// Bounds 0 and 2 cover NO_RESTRICTION, SECOND_CODE_EQUALS_FIRST_CODE_START and
				// ABC. A new mode constant would need this range widened too.
				DcsProxy.validateRangeValues(c, 0, 2, "Codabar.ConcatenationMode");
				DcsProxy.setIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CONCATENATION_MODE, c);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.setConcatenationMode: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.setConcatenationMode: " + e.getMessage());
			}
	}

	/**
	 * 
	 * @param enable: enable, true; disable, false.
	 */
	public void setCLSILibrarySystemEnable(boolean enable)
	{
			try {
				DcsProxy.setBooleanValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CLSI_LIBRARY_SYSTEM, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on setCLSILibrarySystem: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on setCLSILibrarySystem: " + e.getMessage());
			}
	}
	/**
	 * 
	 * @param enable: enable, true; disable, false.
	 */
	public void setEnable(boolean enable)
	{
			try {
				// ACTIVATION has the same double use as in isEnabled: it is the leading id and
				// also the field written.
				DcsProxy.setBooleanValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on setEnable: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on setEnable: " + e.getMessage());
			}
	}
	public void setTransmitCheckDigitEnable(boolean enable)
	{
			try {
				DcsProxy.setBooleanValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CHECK_DIGIT_TRANSMISSION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on setTransmitCheckDigit: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on setTransmitCheckDigit: " + e.getMessage());
			}
	}
	public void setVerifyCheckDigitEnable(boolean enable)
	{
			try {
				DcsProxy.setBooleanValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.CHECK_DIGIT_VERIFICATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on setVerifyCheckDigit: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on setVerifyCheckDigit: " + e.getMessage());
			}
	}
	/**
	 * Set the Length 1 value.
	 * @param length - 0 to 255.
	 */
	public void setLength1(int length)
	{
			try {
				// 255 is the largest unsigned 8-bit value, so lengths 0 to 255 pass the check,
				// while -1 or 256 fall outside it. The same bounds apply to setLength2 and
				// setLength3.
				DcsProxy.validateRangeValues(length, 0, 255, "Codabar.Length1");
				DcsProxy.setIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.LENGTH_1, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.setLength1: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.setLength1: " + e.getMessage());
			}
	}
	/**
	 * Set the Length 2 value.
	 * @param length - 0 to 255.
	 */
	public void setLength2(int length)
	{
			try {
				DcsProxy.validateRangeValues(length, 0, 255, "Codabar.Length2");
				DcsProxy.setIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.LENGTH_2, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.setLength2: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.setLength2: " + e.getMessage());
			}
	}
	/**
	 * Set the Length 3 value.
	 * @param length - 0 to 255.
	 */
	public void setLength3(int length)
	{
			try {
				DcsProxy.validateRangeValues(length, 0, 255, "Codabar.Length3");
				DcsProxy.setIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.LENGTH_3, length);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.setLength3: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.setLength3: " + e.getMessage());
			}
	}
	public void setLengthMode(int mode)
	{
			try {
				// Bounds 0 and 2 match the three Symbology$Codabar$LengthMode constants.
				DcsProxy.validateRangeValues(mode, 0, 2, "Codabar.LengthMode");
				DcsProxy.setIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.LENGTH_MODE, mode);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.setLengthMode: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.setLengthMode: " + e.getMessage());
			}
	}
	public void setStartStopTransmit(int st)
	{
			try {
				// Bounds 0 and 4 match the five Symbology$Codabar$StartStopTransmit constants,
				// DISABLE through DC1_DC2_DC3_DC4.
				DcsProxy.validateRangeValues(st, 0, 4, "Codabar.StartStopTransmit");
				DcsProxy.setIntergeValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.START_STOP_TRANSMISSION, st);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.setStartStopTransmit: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.setStartStopTransmit: " + e.getMessage());
			}
	}
	/**
	 * @param udsi A custom AIM ID (max 4 characters).
	 */
	public void setUserDefinedSymbologyId(String udsi)
	{
			try {
				// Length bounds 0 and 4 allow at most four characters. A five-character id falls
				// outside the check that precedes the write.
				DcsProxy.validateStringLength(udsi, 0, 4, "Codabar.UserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId, Symbology$Codabar$Fid.ACTIVATION, Symbology$Codabar$Fid.UDSI, udsi);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on Codabar.setUserDefinedSymbologyId: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on Codabar.setUserDefinedSymbologyId: " + e.getMessage());
			}
	}

}

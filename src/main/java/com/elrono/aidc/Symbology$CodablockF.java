package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Reads and writes the Codablock F settings of one device through DcsProxy, always under the
 * leading id (byte) 77. RemoteException becomes code -10 and JSONException becomes -11.
 */
public class Symbology$CodablockF {
	final Symbology symbology;
	private String deviceId = null;
	/**
	 * This constructor is package-private. deviceId is set once here and is used for every call.
	 */
	Symbology$CodablockF(Symbology symbology, String deviceId)
	{
		this.symbology = symbology;
		this.deviceId = deviceId;
	}
	
	public boolean isEnabled()
	{
		try {
			// The leading id 77 is shared with Codablock A. ACTIVATION 0x41 keeps this flag
			// distinct from the 0x40 used there.
			return DcsProxy.getBooleanValue(deviceId, (byte) 77, Symbology$CodablockF$Fid.ACTIVATION);
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on CodablockF.isEnabled: " + e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on CodablockF.isEnabled: " + e.getMessage());
		}
	}
	public void setEnable(boolean enable)
	{
		try {
			DcsProxy.setBooleanValue(deviceId, (byte) 77, Symbology$CodablockF$Fid.ACTIVATION, enable);
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on CodablockF.setEnable: " + e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on CodablockF.setEnable: " + e.getMessage());
		}
	}

	/**
	 * 
	 * @return a string.
	 */
	public String getCodeMark()
	{
		try {
			return DcsProxy.getOneCharacter(deviceId, (byte) 77, Symbology$CodablockF$Fid.CODE_MARK);
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on CodablockF.getCodeMark: " + e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on CodablockF.getCodeMark: " + e.getMessage());
		}
	}
	/**
	 * Set the Code Mark value.
	 * @param mark The code mark character.
	 */
	public void setCodeMark(String mark)
	{
		try {
			DcsProxy.setOneCharacter(deviceId, (byte) 77, Symbology$CodablockF$Fid.CODE_MARK, mark);
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on CodablockF.setCodeMark: " + e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on CodablockF.setCodeMark: " + e.getMessage());
		}
	}

	/**
	 * @return a string value
	 */
	public String getUserDefinedSymbologyId()
	{
		try {
			return DcsProxy.getStringValue(deviceId, (byte) 77, Symbology$CodablockF$Fid.UDSI);
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on CodablockF.getUserDefinedSymbologyId: " + e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on CodablockF.getUserDefinedSymbologyId: " + e.getMessage());
		}
	}
	/**
	 * @param udsi A custom AIM ID (max 4 characters).
	 */
	public void setUserDefinedSymbologyId(String udsi)
	{
		try {
			// Bounds 0 and 4 are checked before the write, so at most four characters pass.
			DcsProxy.validateStringLength(udsi, 0, 4, "CodablockF.UserDefinedSymbologyId");
			DcsProxy.setStringValue(deviceId, (byte) 77, Symbology$CodablockF$Fid.UDSI, udsi);
		} catch (RemoteException e) {
			throw new SymbologyException(-10, "Failed on CodablockF.setUserDefinedSymbologyId: " + e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11, "Failed on CodablockF.setUserDefinedSymbologyId: " + e.getMessage());
		}
	}

}

package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Reads and writes the Codablock A settings of one device through DcsProxy, always under the
 * leading id (byte) 77. RemoteException becomes code -10 and JSONException becomes -11, as in
 * Codabar.
 */
public class Symbology$CodablockA {
	final Symbology symbology;
	private String deviceId = null;
	/**
	 * This constructor is package-private. deviceId is set once here and is used for every call.
	 */
	Symbology$CodablockA(Symbology symbology, String deviceId)
	{
		this.symbology = symbology;
		this.deviceId = deviceId;
	}
	
	public boolean isEnabled()
	{
			try {
				// Codablock F uses the same leading id 77. The two are told apart only by their
				// field ids, 0x40 here and 0x41 there.
				return DcsProxy.getBooleanValue(deviceId, (byte) 77, Symbology$CodablockA$Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.isEnabled: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.isEnabled: " + e.getMessage());
			}
	}

	public void setEnable(boolean enable)
	{
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 77, Symbology$CodablockA$Fid.ACTIVATION, enable);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.setEnable: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.setEnable: " + e.getMessage());
			}
	}

	/**
	 * 
	 * @return a string.
	 */
	public String getCodeMark()
	{
			try {
				return DcsProxy.getOneCharacter(deviceId, (byte) 77, Symbology$CodablockA$Fid.CODE_MARK);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.getCodeMark: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.getCodeMark: " + e.getMessage());
			}
	}
	/**
	 * Set the Code Mark value.
	 * @param mark The code mark character.
	 */
	public void setCodeMark(String mark)
	{
			try {
				DcsProxy.setOneCharacter(deviceId, (byte) 77, Symbology$CodablockA$Fid.CODE_MARK, mark);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.setCodeMark: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.setCodeMark: " + e.getMessage());
			}
	}

	/**
	 * @return a string value
	 */
	public String getUserDefinedSymbologyId()
	{
			try {
				return DcsProxy.getStringValue(deviceId, (byte) 77, Symbology$CodablockA$Fid.UDSI);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.getUserDefinedSymbologyId: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.getUserDefinedSymbologyId: " + e.getMessage());
			}
	}
	/**
	 * @param udsi A custom AIM ID (max 4 characters).
	 */
	public void setUserDefinedSymbologyId(String udsi)
	{
			try {
				// Bounds 0 and 4 are checked before the string is written, as in the other
				// symbologies.
				DcsProxy.validateStringLength(udsi, 0, 4, "CodablockA.UserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId, (byte) 77, Symbology$CodablockA$Fid.UDSI, udsi);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockA.setUserDefinedSymbologyId: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockA.setUserDefinedSymbologyId: " + e.getMessage());
			}
	}

}

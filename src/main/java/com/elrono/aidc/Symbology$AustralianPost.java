package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * API to configure the Symbology: Australian Post symbology
 * 
 */
public class Symbology$AustralianPost
{
	// 52 is the facade ID of the Australian Post symbology

    /**
     * Return if to Active: this configuration item turns on Australian Post Symbology
     * codes decoding capability
     * 
	 * @return boolean: true if enabled, false otherwise 
     */
	public boolean isEnabled()
	{
		// Every method in this class maps failures the same way: a RemoteException from the
		// service call becomes code -10 and a JSONException becomes code -11. Both are thrown as
		// SymbologyException with the method name in the message.
		try
		{
			return DcsProxy.getBooleanValue(deviceId, (byte) 52, Symbology$AustralianPost$Fid.ACTIVATION);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on AustralianPost.isEnabled:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on AustralianPost.isEnabled: " + ex.getMessage());
		}
	}
	
	/**
	 * Return the symbology's 'code mark': a single optional character 
	 * prepended to the data after a successful scan
	 * 
	 * @return String: code mark setting (one character): 
	 * returns empty one, which means that no code mark character is prepended
	 */
	public String getCodeMark()
	{
		try
		{
			return DcsProxy.getOneCharacter(deviceId, (byte) 52, Symbology$AustralianPost$Fid.CODE_MARK);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on AustralianPost.getCodeMark:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on AustralianPost.getCodeMark: " + ex.getMessage());
		}
	}
	
	/**
	 * Return the symbology's unique user-defined symbology ID prepended to the data
	 * after a successful scan
	 * 
	 * @return String: A string no more than 4 characters long, empty
	 * string means no symbology ID delivered
	 */
	public String getUserDefinedSymbologyId()
	{
		try
		{
			return DcsProxy.getStringValue(deviceId, (byte) 52, Symbology$AustralianPost$Fid.UDSI);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on AustralianPost.getUserDefinedSymbologyId:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on AustralianPost.getUserDefinedSymbologyId: " + ex.getMessage());
		}
	}
	
    /**
	 * Set Enable: this configuration item turns on Australian Post Symbology
	 * codes decoding capability
	 * 
	 * @param yesNo boolean: true to enable, false to disable
	 */	
	public void setEnable(boolean yesNo)
	{
		try
		{
			DcsProxy.setBooleanValue(deviceId, (byte) 52, Symbology$AustralianPost$Fid.ACTIVATION, yesNo);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on AustralianPost.setEnable:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on AustralianPost.setEnable: " + ex.getMessage());
		}
	}
	
	/**
	 * Set the symbology's 'code mark': a single optional character 
	 * prepended to the data after a successful scan
	 * 
	 * @param value One-character string: null and empty string means
	 * no code mark character prepended
	 */
	public void setCodeMark(String value)
	{
		try
		{
			// Unlike the symbology ID setter, this method passes the value to the proxy without a
			// length check of its own.
			DcsProxy.setOneCharacter(deviceId, (byte) 52, Symbology$AustralianPost$Fid.CODE_MARK, value);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on AustralianPost.setCodeMark:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on AustralianPost.setCodeMark: " + ex.getMessage());
		}
	}
	
	/**
	 * Set the symbology's unique user-defined symbology ID prepended to the data
	 * after a successful scan
	 * 
	 * @param value A string no more than 4 characters long, null or empty
	 * string means no symbology ID delivered
	 */
	public void setUserDefinedSymbologyId(String value)
	{
		try
		{
			// The 0-to-4 length check runs before the write. Swapping the two calls would store a
			// value before it is checked.
			DcsProxy.validateStringLength(value, 0, 4, "AustralianPost.setUserDefinedSymbologyId");
			DcsProxy.setStringValue(deviceId, (byte) 52, Symbology$AustralianPost$Fid.UDSI, value);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on AustralianPost.setUserDefinedSymbologyId:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on AustralianPost.setUserDefinedSymbologyId: " + ex.getMessage());
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	Symbology$AustralianPost(Symbology symbology, String deviceId)
	{
		// Instances are created through Symbology, which passes its own device ID. All reads and
		// writes go to facade 52 on that device.
		this.symbology = symbology;	
		this.deviceId = deviceId;
	}
		
	///////////////////////////////////////////////////////////////////////////////////////
	// Members
	
	/**
	 * The symbology
	 */
	final Symbology symbology;
	
	//The device ID 
	private String deviceId = null;
}

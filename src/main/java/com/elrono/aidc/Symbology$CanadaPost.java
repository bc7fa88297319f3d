package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * API to configure the Symbology: Canada Post symbology
 * 
 */
public class Symbology$CanadaPost
{
	// 51 is the facade ID of the Canada Post symbology

    /**
     * Return if to Active: this configuration item turns on Canada Post Symbology
     * codes decoding capability
     * 
	 * @return boolean: true if enabled, false otherwise 
     */	
	public boolean isEnabled()
	{
		// A RemoteException from the service call becomes code -10 and a JSONException becomes
		// code -11. Both are thrown as SymbologyException, and every method in this class maps
		// failures this way.
		try
		{
			return DcsProxy.getBooleanValue(deviceId, (byte) 51, Symbology$CanadaPost$Fid.ACTIVATION);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on CanadaPost.isEnabled:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on CanadaPost.isEnabled: " + ex.getMessage());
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
			// An empty result means no code mark is prepended. This reads the field that
			// setCodeMark writes.
			return DcsProxy.getOneCharacter(deviceId, (byte) 51,  Symbology$CanadaPost$Fid.CODE_MARK);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on CanadaPost.getCodeMark:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on CanadaPost.getCodeMark: " + ex.getMessage());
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
			return DcsProxy.getStringValue(deviceId, (byte) 51, Symbology$CanadaPost$Fid.UDSI);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on CanadaPost.getUserDefinedSymbologyId:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on CanadaPost.getUserDefinedSymbologyId: " + ex.getMessage());
		}
	}
	
    /**
	 * Set Enable: this configuration item turns on Canada Post Symbology
	 * codes decoding capability
	 * 
	 * @param yesNo boolean: true to enable, false to disable
	 */
	public void setEnable(boolean yesNo)
	{
		try
		{
			DcsProxy.setBooleanValue(deviceId, (byte) 51, Symbology$CanadaPost$Fid.ACTIVATION, yesNo);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on CanadaPost.setEnable:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on CanadaPost.setEnable: " + ex.getMessage());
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
			// The value goes to the proxy without a length check in this class. The symbology ID
			// setter is the one that validates.
			DcsProxy.setOneCharacter(deviceId, (byte) 51, Symbology$CanadaPost$Fid.CODE_MARK, value);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on CanadaPost.setCodeMark:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on CanadaPost.setCodeMark: " + ex.getMessage());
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
			// The length check (0 to 4) precedes the write. Reordering the two calls would let a
			// value be stored before it is checked.
			DcsProxy.validateStringLength(value, 0, 4, "CanadaPost.UserDefinedSymbologyId");
			DcsProxy.setStringValue(deviceId, (byte) 51, Symbology$CanadaPost$Fid.UDSI, value);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on CanadaPost.setUserDefinedSymbologyId:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on CanadaPost.setUserDefinedSymbologyId: " + ex.getMessage());
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	Symbology$CanadaPost(Symbology symbology, String deviceId)
	{
		// Instances are created through Symbology, which passes its own device ID. Every call here
		// goes to facade 51 on that device.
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

package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * API to configure the Symbology: BPO symbology
 * 
 */
public class Symbology$Bpo
{
	// 50 is the facade ID of the BPO symbology

    /**
     * Return if to Active: this configuration item turns on Bpo Symbology
     * codes decoding capability
     * 
	 * @return boolean: true if enabled, false otherwise 
     */
	public boolean isEnabled()
	{
		// A RemoteException from the service call becomes code -10 and a JSONException becomes
		// code -11. Both are thrown as SymbologyException, and every method below follows the same
		// mapping.
		try
		{
			return DcsProxy.getBooleanValue(deviceId, (byte) 50, Symbology$Bpo$Fid.ACTIVATION);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Bpo.isEnabled:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Bpo.isEnabled: " + ex.getMessage());
		}
	}
	
	/**
	 * Return if to Transmit the check digit: this configuration item determines 
	 * whether to send the parity symbol
	 * 
	 * @return boolean: true if yes, false otherwise
	 */
	public boolean isTransmitCheckDigitEnabled()
	{
		try
		{
			// This reads field 0x54, the same field that setTransmitCheckDigitEnable writes. It is
			// independent of ACTIVATION, so it can be read or set while decoding is off.
			return DcsProxy.getBooleanValue(deviceId, (byte) 50, Symbology$Bpo$Fid.CHECK_DIGIT_TRANSMISSION);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Bpo.isTransmitCheckDigit:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Bpo.isTransmitCheckDigit: " + ex.getMessage());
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
			// An empty result means no code mark is set. The same field is written by setCodeMark.
			return DcsProxy.getOneCharacter(deviceId, (byte) 50, Symbology$Bpo$Fid.CODE_MARK);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Bpo.getCodeMark:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Bpo.getCodeMark: " + ex.getMessage());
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
			return DcsProxy.getStringValue(deviceId, (byte) 50, Symbology$Bpo$Fid.UDSI);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Bpo.getUserDefinedSymbologyId:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Bpo.getUserDefinedSymbologyId: " + ex.getMessage());
		}
	}
	
    /**
	 * Set Enable: this configuration item turns on Bpo Symbology
	 * codes decoding capability
	 * 
	 * @param yesNo boolean: true to enable, false to disable
	 */	
	public void setEnable(boolean yesNo)
	{
		try
		{
			DcsProxy.setBooleanValue(deviceId, (byte) 50, Symbology$Bpo$Fid.ACTIVATION, yesNo);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Bpo.setEnable:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Bpo.setEnable: " + ex.getMessage());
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
			// The value goes to the proxy without a length check in this class. Only the symbology
			// ID setter validates length here.
			DcsProxy.setOneCharacter(deviceId, (byte) 50, Symbology$Bpo$Fid.CODE_MARK, value);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Bpo.setCodeMark:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Bpo.setCodeMark: " + ex.getMessage());
		}
	}
	
	/**
	 * Set if to Transmit the check digit: this configuration item determines 
	 * whether to send the parity symbol
	 * 
	 * @param yesNo boolean: true to enable, false to disable
	 */
	public void setTransmitCheckDigitEnable(boolean yesNo)
	{
		try
		{
			// This writes only field 0x54. Whether decoding is on at all is the separate
			// ACTIVATION field (0x40).
			DcsProxy.setBooleanValue(deviceId, (byte) 50, Symbology$Bpo$Fid.CHECK_DIGIT_TRANSMISSION, yesNo);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Bpo.setTransmitCheckDigit:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Bpo.setTransmitCheckDigit: " + ex.getMessage());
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
			// The length check (0 to 4) runs first, so the write below only happens once the check
			// has returned. For example, "AB" passes the range check.
			DcsProxy.validateStringLength(value, 0, 4, "Bpo.UserDefinedSymbologyId");
			DcsProxy.setStringValue(deviceId, (byte) 50, Symbology$Bpo$Fid.UDSI, value);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Bpo.setUserDefinedSymbologyId:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Bpo.setUserDefinedSymbologyId: " + ex.getMessage());
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	Symbology$Bpo(Symbology symbology, String deviceId)
	{
		// Instances are created through Symbology, which passes its own device ID. All calls here
		// target facade 50 on that device.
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

package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * API to configure the Symbology: Aztec symbology
 * 
 */
public class Symbology$Aztec
{
	// 83 is the facade ID of the Aztec symbology

    /**
     * Return if to Active: this configuration item turns on Aztec Symbology codes decoding capability
     * 
	 * @return boolean: true if enabled, false otherwise
     */	
	public boolean isEnabled()
	{
		// Failures map like the other symbology classes: a RemoteException becomes code -10 and a
		// JSONException becomes code -11. Each is thrown as SymbologyException.
		try
		{
			return DcsProxy.getBooleanValue(deviceId, (byte) 83, Symbology$Aztec$Fid.ACTIVATION);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.isEnabled:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.isEnabled: " + ex.getMessage());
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
			return DcsProxy.getOneCharacter(deviceId, (byte) 83, Symbology$Aztec$Fid.CODE_MARK);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.getCodeMark:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.getCodeMark: " + ex.getMessage());
		}
	}
	
	/**
	 * Return if to Convert to GS1_128 symbology: this configuration item will 
	 * transmit as Code 128 with the proper FNC1 configuration
	 * 
	 * @return boolean: true if enabled, false otherwise
	 */
	public boolean isGS1_128EmulationEnabled()
	{
		try
		{
			// This reads field 0x43, the same field that setGS1_128EmulationEnable writes.
			return DcsProxy.getBooleanValue(deviceId, (byte) 83, Symbology$Aztec$Fid.GS1_128_EMULATION);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.isGS1_128Emulation:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.isGS1_128Emulation: " + ex.getMessage());
		}
	}
	
	/**
	 * Return if to Send the symbol's header on all symbols of structured append: 
	 * this configuration item determines whether to send the symbol's header on 
	 * every symbol of the structured unless normally, it is sent with the first 
	 * symbol only.
	 * 
	 * @return boolean: true if set, false otherwise
	 */
	public boolean isStructuredAppendHeaderTransmissionEnabled()
	{
		try
		{
			// Header transmission (0x46) is a separate field from structured append mode (0x41).
			// Changing one here leaves the other as it was, so a caller that wants headers
			// repeated must set both.
			return DcsProxy.getBooleanValue(deviceId, (byte) 83, Symbology$Aztec$Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.isStructuredAppendHeaderTransmission:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.isStructuredAppendHeaderTransmission: " + ex.getMessage());
		}
	}
	
	/**
	 * Return if to Decode Aztec Runes: this configuration item turns on 
	 * the capability of the reader to decode Aztec Runes
	 * 
	 * @return boolean: true if enabled, false otherwise
	 */
	public boolean isRunesEnabled()
	{
		try
		{
			// This reads field 0x42, the same field that setRunesEnable writes.
			return DcsProxy.getBooleanValue(deviceId, (byte) 83, Symbology$Aztec$Fid.RUNES);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.isRunesEnabled:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.isRunesEnabled: " + ex.getMessage());
		}
	}
	
	/**
	 * Return if to Decode structured append Aztec: this configuration item 
	 * enables 'Structured Append' capability so that the decoder scans and 
	 * decodes multiple consecutive Aztec codes into one data stream
	 * 
	 * @return boolean: true if enabled, false otherwise
	 */
	public boolean isStructuredAppendModeEnabled()
	{
		try
		{
			// This reads field 0x41, the same field that setStructuredAppendModeEnable writes.
			return DcsProxy.getBooleanValue(deviceId, (byte) 83, Symbology$Aztec$Fid.STRUCTURED_APPEND);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.isStructuredAppendModeEnabled:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.isStructuredAppendModeEnabled: " + ex.getMessage());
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
			// This reads the same UDSI field (0xC0) that setUserDefinedSymbologyId writes after
			// its length check.
			return DcsProxy.getStringValue(deviceId, (byte) 83, Symbology$Aztec$Fid.UDSI);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.getUserDefinedSymbologyId:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.getUserDefinedSymbologyId: " + ex.getMessage());
		}
	}
	
    /**
	 * Set Enable: this configuration item turns on Aztec Symbology codes decoding capability
	 * 
	 * @param yesNo boolean: true to enable, false to disable
	 */	
	public void setEnable(boolean yesNo)
	{
		try
		{
			DcsProxy.setBooleanValue(deviceId, (byte) 83, Symbology$Aztec$Fid.ACTIVATION, yesNo);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.setEnable:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.setEnable: " + ex.getMessage());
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
			// The value goes to the proxy without a length check in this class.
			DcsProxy.setOneCharacter(deviceId, (byte) 83, Symbology$Aztec$Fid.CODE_MARK, value);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.setCodeMark:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.setCodeMark: " + ex.getMessage());
		}
	}
	
	/**
	 * Set if to Convert to GS1_128 symbology: this configuration item will 
	 * transmit as Code 128 with the proper FNC1 configuration
	 * 
	 * @param yesNo boolean: true to enable, false to disable
	 */
	public void setGS1_128EmulationEnable(boolean yesNo)
	{
		try
		{
			// This writes field 0x43. It is read back by isGS1_128EmulationEnabled.
			DcsProxy.setBooleanValue(deviceId, (byte) 83, Symbology$Aztec$Fid.GS1_128_EMULATION, yesNo);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.setGS1_128Emulation:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.setGS1_128Emulation: " + ex.getMessage());
		}
	}
	
	/**
	 * Set if to Send the symbol's header on all symbols of structured append: 
	 * this configuration item determines whether to send the symbol's header on 
	 * every symbol of the structured unless normally, it is sent with the first 
	 * symbol only.
	 * 
	 * @param yesNo boolean: true to enable, false to disable
	 */
	public void setStructuredAppendHeaderTransmissionEnable(boolean yesNo)
	{
		try
		{
			// This writes only field 0x46. Structured append mode itself is controlled by field
			// 0x41.
			DcsProxy.setBooleanValue(deviceId, (byte) 83, Symbology$Aztec$Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION, yesNo);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.setStructuredAppendHeaderTransmission:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.setStructuredAppendHeaderTransmission: " + ex.getMessage());
		}
	}
	
	/**
	 * Set if to Decode Aztec Runes: this configuration item turns on 
	 * the capability of the reader to decode Aztec Runes
	 * 
	 * @param yesNo boolean: true to enable, false to disable
	 */
	public void setRunesEnable(boolean yesNo)
	{
		try
		{
			// This writes field 0x42. It is read back by isRunesEnabled.
			DcsProxy.setBooleanValue(deviceId, (byte) 83, Symbology$Aztec$Fid.RUNES, yesNo);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.setRunesEnabled:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.setRunesEnabled: " + ex.getMessage());
		}
	}
	
	/**
	 * Set if to Decode structured append Aztec: this configuration item 
	 * enables 'Structured Append' capability so that the decoder scans and 
	 * decodes multiple consecutive Aztec codes into one data stream
	 * 
	 * @param yesNo boolean: true to enable, false to disable
	 */
	public void setStructuredAppendModeEnable(boolean yesNo)
	{
		try
		{
			// This writes field 0x41. Header transmission is a separate field (0x46).
			DcsProxy.setBooleanValue(deviceId, (byte) 83, Symbology$Aztec$Fid.STRUCTURED_APPEND, yesNo);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.setStructuredAppendModeEnabled:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.setStructuredAppendModeEnabled: " + ex.getMessage());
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
			// The length check (0 to 4 characters) comes before the write, so a rejected value is
			// never stored. The label passed here is the one the check uses, independent of the
			// messages in the catch blocks.
			DcsProxy.validateStringLength(value, 0, 4, "Aztec.UserDefinedSymbologyId");
			DcsProxy.setStringValue(deviceId, (byte) 83, Symbology$Aztec$Fid.UDSI, value);
		}
		catch(RemoteException ex)
		{
			throw new SymbologyException(-10, "Failed on Aztec.setUserDefinedSymbologyId:" + ex.getMessage());
		}
		catch(JSONException ex)
		{
			throw new SymbologyException(-11, "Failed on Aztec.setUserDefinedSymbologyId: " + ex.getMessage());
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	Symbology$Aztec(Symbology symbology, String deviceId)
	{
		// Instances are created through Symbology, which passes its own device ID. Every call in
		// this class targets facade 83 on that device.
		this.symbology = symbology;
		this.deviceId = deviceId;
	}
		
	///////////////////////////////////////////////////////////////////////////////////////
	// Members
	
	/**
	 * The symbology
	 */
	final Symbology symbology;
	
	//The deviceId
	private String deviceId = null;
}

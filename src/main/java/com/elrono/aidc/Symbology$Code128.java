package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 *  All properties and methods for barcodes that encode using
 *  the Code 128 symbology.
 *  Every setting is addressed by category 67 and a field ID.
 */
public class Symbology$Code128 
{
	/**
	 * Back-reference to the owning Symbology. It is set once in the constructor and is not read
	 * elsewhere in this class.
	 */
	final Symbology symbology;
	
	/**
	 * Device identifier passed as the first argument to every DcsProxy call, so each getter and
	 * setter reads or writes the setting for this device only.
	 */
	protected String deviceId = null;
	
	/**
	 * Create an instance of the Symbology.Code128 class based on a full deviceID string
	 */
	Symbology$Code128(Symbology symbology, String deviceId) 
	{
		// The constructor is package-private, so instances are created only from inside
		// com.elrono.aidc.
		this.symbology = symbology;
		this.deviceId = deviceId;
	}

	/**
	 * Check to see if ISBT 128 code concatenation is enabled
	 * 
	 * @return boolean
	 */
	public boolean isConcatenateISBTCodesEnabled() 
	{
		try 
		{
			// Field 91 is the on/off switch for ISBT concatenation. The transmit mode is a
			// separate integer field, 90, read by getISBTConcatTrans.
			return DcsProxy.getBooleanValue(deviceId, (byte) 67, (byte) 91);
		} 
		catch (RemoteException e) 
		{
			// Every method maps RemoteException to code -10 and JSONException to -11. No method
			// declares SymbologyException, so it must be unchecked. Only the message text is kept,
			// not the cause.
			throw new SymbologyException(-10,
	                "Failed on Code128.isConcatenateISBTCodes: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.isConcatenateISBTCodes: " + e.getMessage());
		}
	}
	
	/**
	 * Check to see if GS1-128 is enabled
	 * 
	 * @return boolean
	 */
	public boolean isGS1_128Enabled() 
	{
		try 
		{
			// The GS1-128 flag, 66, is a separate field from the Code 128 activation flag, 64.
			return DcsProxy.getBooleanValue(deviceId, (byte) 67, (byte) 66);
		} 
		catch (RemoteException e) {
			throw new SymbologyException(-10,
	                "Failed on Code128.isGS1_128: " + e.getMessage());
		} 
		catch (JSONException e) {
			throw new SymbologyException(-11,
	                "Failed on Code128.isGS1_128: " + e.getMessage());
		}
	}
	
	/**
	 * Check to see if GS1-128 Identifiers are enabled
	 * 
	 * @return boolean
	 */
	public boolean isGS1_128IdentifierEnabled() 
	{
		try 
		{
			return DcsProxy.getBooleanValue(deviceId, (byte) 67, (byte) 88);
		} 
		catch (RemoteException e) {
			throw new SymbologyException(-10,
	                "Failed on Code128.isGS1_128Identifier: " + e.getMessage());
		} 
		catch (JSONException e) {
			throw new SymbologyException(-11,
	                "Failed on Code128.isGS1_128Identifier: " + e.getMessage());
		}
	}
	
	/**
	 * Check to see if the Code128 is enabled
	 * 
	 * @return boolean
	 */
	public boolean isEnabled() 
	{
		try 
		{
			// Field 64 (0x40) is the same ID that Code 39 uses for ACTIVATION in
			// Symbology$Code39$Fid.
			return DcsProxy.getBooleanValue(deviceId, (byte) 67, (byte) 64);
		} catch (RemoteException e) {
			throw new SymbologyException(-10,
	                "Failed on Code128.isEnabled: " + e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11,
	                "Failed on Code128.isEnabled: " + e.getMessage());
		}
	}
	
	/**
	 * Check to see if the GTINCompliant is enabled for GS1_128 decoding.
	 * 
	 * @return boolean
	 */
	public boolean isGTINcompliantEnabled() 
	{
		try 
		{
			return DcsProxy.getBooleanValue(deviceId, (byte) 67, (byte) 96);
		} catch (RemoteException e) {
			throw new SymbologyException(-10,
	                "Failed on Code128.isGTINcompliant: " + e.getMessage());
		} catch (JSONException e) {
			throw new SymbologyException(-11,
	                "Failed on Code128.isGTINcompliant: " + e.getMessage());
		}
	}
	
	/**
	 * Check to see if ISBT 128 is enabled
	 * 
	 * @return boolean
	 */
	public boolean isISBT128Enabled() 
	{
		try 
		{
			return DcsProxy.getBooleanValue(deviceId, (byte) 67, (byte) 65);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.isISBT128: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.isISBT128: " + e.getMessage());
		}
	}
	
	/**
	 * Gets the unconventional GS1 with Code 128 setting
	 * 
	 * @return int 0-1
	 */
	public int getUnconventionalGS1With128() 
	{
		try 
		{
			// The value is returned as read, with no range check on get. The documented 0-1 holds
			// only for what setUnconventionalGS1With128 stored.
			return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 67);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getUnconventionalGS1With128: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getUnconventionalGS1With128: " + e.getMessage());
		}
	}
	
	/**
	 * Get the reading range for Code 128.
	 * 
	 * @return int 0-1
	 */
	public int getReadingRange() 
	{
		try 
		{
			// Field 71 (0x47) is the same ID as Code 39 READING_RANGE.
			return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 71);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getReadingRange: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getReadingRange: " + e.getMessage());
		}
	}
	
	/**
	 * Gets whether the Code128 Check Digit should be verified in the barcode
	 *  
	 * @return int 0-1
     */
	public int getVerifyCheckDigit() 
	{
		try 
		{
			// Field 76 (0x4C) is the same ID as Code 39 CHECK_DIGIT_VERIFICATION.
			return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 76);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getCheckDigitVerify: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getCheckDigitVerify: " + e.getMessage());
		}
	}
	
	/**
	 * Gets the current code mark used
	 * 
	 * @return String The character to be used as the code mark
	 */
	public String getCode128CodeMark() 
	{
		try 
		{
			// The code mark, the GS1-128 code mark and the FNC1 conversion all use the
			// one-character accessors, on fields 72, 73 and 89.
			return DcsProxy.getOneCharacter(deviceId, (byte) 67, (byte) 72);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getCode128CodeMark: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getCode128CodeMark: " + e.getMessage());
		}
	}	
	
	/**
	 * Gets the User Defined Symbology ID
	 * 
	 * @return String
	 */
	public String getCode128UserDefinedSymbologyId() 
	{
		try 
		{
			// (byte) -64 is 0xC0. 192 does not fit a signed byte, so it wraps to 192 - 256 = -64.
			// Code 39 UDSI uses the same 0xC0.
			return DcsProxy.getStringValue(deviceId, (byte) 67, (byte) -64);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getCode128UserDefinedSymbologyId: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getCode128UserDefinedSymbologyId: " + e.getMessage());
		}
	}
	
	/**
	 * Gets the User Defined GS1-128 Symbology ID
	 * 
	 * @return String
	 */
	public String getGS1_128UserDefinedSymbologyId() 
	{
		try 
		{
			// Likewise, -63 is 0xC1 (193 - 256), the field right after the Code 128 symbology ID.
			return DcsProxy.getStringValue(deviceId, (byte) 67, (byte) -63);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getGS1_128UserDefinedSymbologyId: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getGS1_128UserDefinedSymbologyId: " + e.getMessage());
		}
	}
	
	/**
	 * Gets the current GS1-128 code mark used.
	 * 
	 * @return String The character used as the GS1-128 code mark
	 */
	public String getGS1_128CodeMark() 
	{
		try 
		{
			return DcsProxy.getOneCharacter(deviceId, (byte) 67, (byte) 73);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getGS1_128CodeMark: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getGS1_128CodeMark: " + e.getMessage());
		}
	}
	
	/**
	 * Gets the character used for the FNC1 conversion.
	 * 
	 * @return String The FNC1 conversion character
	 */
	public String getFnc1Conversion() 
	{
		try 
		{
			return DcsProxy.getOneCharacter(deviceId, (byte) 67, (byte) 89);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getFnc1Conversion: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getFnc1Conversion: " + e.getMessage());
		}
	}
	
	/**
	 * Gets the current state of ISBT code concatenation for
	 * the Code 128. <br><br>
	 * Concatenation is the combining of two ISBT codes, 
	 * following a set of rules, to obtain one single data string.
	 * 
	 * @return int 0-2
     */		
	public int getISBTConcatTrans() 
	{
		try 
		{
			// The ISBT transmit mode is integer field 90, next to the boolean concatenation switch
			// 91.
			return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 90);
		} catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getISBTConcatTrans: " + e.getMessage());
		} catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getISBTConcatTrans: " + e.getMessage());
		}
	}	
	
	/**
	 * Gets the current value of the first allowable length used in
	 * one of the three length modes set with the Lengthmode function
	 * 
	 * @return int 0-255
	 */
	public int getLength1() 
	{
		try 
		{
			// The length fields 80, 81 and 82 are consecutive, with the mode at 83. This is
			// 0x50-0x53, the same IDs as Code 39.
			return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 80);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getLength1: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getLength1: " + e.getMessage());
		}
	}	
	
	/**
	 * Gets the current value of the second allowable length used in
	 * one of the three length modes set with the Lengthmode function
	 * 
	 * @return int 0-255
	 */
	public int getLength2() 
	{
		try 
		{
			return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 81);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getLength2: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getLength2: " + e.getMessage());
		}
	}
	
	/**
	 * Gets the current value of the third allowable length used in
	 * one of the three length modes set with the Lengthmode function
	 * 
	 * @return int 0-255
	 */
	public int getLength3() 
	{
		try 
		{
			return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 82);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getLength3: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getLength3: " + e.getMessage());
		}
	}
	
	/**
	 * Gets the current length mode used for confirming valid length decodes.
	 * 
	 * @return int 0-2
     */		
	public int getLengthMode() 
	{
		try 
		{
			// The mode decides how the three lengths are applied. For Code 39 the codes 0-2 are
			// named in Symbology$Code39$LengthMode.
			return DcsProxy.getIntergeValue(deviceId, (byte) 67, (byte) 83);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on Code128.getLengthMode: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on Code128.getLengthMode: " + e.getMessage());
		}
	}
	
	/**
	 * Gets the current setting of how strict the device is on what it determines to be readable on the current barcode
	 * 
	 * @return int 0-2
     */
	public int getReaderTolerance() 
	{
		try
		{
			// Field 79 (0x4F) is the same ID as Code 39 TRIOPTIC_READING_TOLERANCE.
			return DcsProxy.getIntergeValue(this.deviceId, (byte) 67, (byte) 79);	
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
	                "Failed on getReaderTolerance: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
	                "Failed on getReaderTolerance: " + e.getMessage());
		}
	}
	
	
	/**
	 * Sets whether the Code128 Check Digit should be verified in the barcode 
	 * 
	 * @param value Valid values are 0 and 1.
	 */
	 public void setVerifyCheckDigit(int value) 
	 {
		 try 
		 {
			// Validation runs before the write, so if it throws, setIntergeValue is never reached.
			// Any exception from it other than RemoteException or JSONException propagates
			// unwrapped.
			DcsProxy.validateRangeValues(value, 0, 1, "Code128.VerifyCheckDigit");
			DcsProxy.setIntergeValue(deviceId, (byte) 67, (byte) 76, value);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setVerifyCheckDigit: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setVerifyCheckDigit: " + e.getMessage());
		}
	 }
	
	/**
	 * Sets the character to be used as the code mark
	 * 
	 * @param codeMark The code mark character
	 */
	 public void setCode128CodeMark(String codeMark) 
	 {
		 try 
		 {
			 DcsProxy.setOneCharacter(deviceId, (byte) 67, (byte) 72, codeMark);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setCode128CodeMark: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setCode128CodeMark: " + e.getMessage());
		}
	}	
	
	/**
	 * Sets the User Defined Symbology ID
	 * 
	 * @param id String between 0 - 4 characters
	 */
	 public void setCode128UserDefinedSymbologyId(String id) 
	 {
		 try 
		 {
			// The 0-4 length check runs before the write, and the ID is written only if the check
			// returns normally.
			DcsProxy.validateStringLength(id, 0, 4, "Code128.Code128UserDefSymId");
			DcsProxy.setStringValue(deviceId, (byte) 67, (byte) -64, id);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setCode128UserDefinedSymbologyId: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setCode128UserDefinedSymbologyId: " + e.getMessage());
		}
	}
	
	/**
	 * Enables or disables ISBT code concatenation.
	 * 
	 * @param enable
	 */
	 public void setConcatenateISBTCodesEnable(boolean enable) 
	 {
		 try 
		 {
			DcsProxy.setBooleanValue(deviceId, (byte) 67, (byte) 91, enable);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setConcatenateISBTCodes: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setConcatenateISBTCodes: " + e.getMessage());
		}
	}	
	
	/**
	 * Enable reading of GS1-128
	 * 
	 * @param enable
	 */
	 public void setGS1_128Enable(boolean enable) 
	 {
		 try 
		 {
			DcsProxy.setBooleanValue(deviceId, (byte) 67, (byte) 66, enable);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setGS1_128: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setGS1_128: " + e.getMessage());
		}
	}
	
	/**
	 * Enable or disable the generation of GS1-128 Identifiers
	 * 
	 * @param enable
	 */
	 public void setGS1_128IdentifierEnable(boolean enable) 
	 {
		 try 
		 {
			DcsProxy.setBooleanValue(deviceId, (byte) 67, (byte) 88, enable);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setGS1_128Identifier: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setGS1_128Identifier: " + e.getMessage());
		}
	}
	
	/**
	 * Sets the User Defined GS1-128 Symbology ID
	 * 
	 * @param id String between 0 - 4 characters
	 */
	 public void setGS1_128UserDefinedSymbologyId(String id) 
	 {
		 try 
		 {
			DcsProxy.validateStringLength(id, 0, 4, "Code128.GS1_128UserDefinedSymbologyId");
			DcsProxy.setStringValue(deviceId, (byte) 67, (byte) -63, id);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setGS1_128UserDefinedSymbologyId: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setGS1_128UserDefinedSymbologyId: " + e.getMessage());
		}
	}
	 
	/**
	 * Sets the GS1-128 Code Mark Character
	 * 
	 * @param codeMark The code mark character
	 */
	 public void setGS1_128CodeMark(String codeMark) 
	 {
		 try 
		 {
			DcsProxy.setOneCharacter(deviceId, (byte) 67, (byte) 73, codeMark);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setGS1_128CodeMark: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setGS1_128CodeMark: " + e.getMessage());
		}
	} 
	 
	/**
	 * Enable/disable reading of Code 128
	 * 
	 * @param enable boolean Enable or disable
	 */
	public void setEnable(boolean enable) 
	{
		try 
		{
			DcsProxy.setBooleanValue(deviceId, (byte) 67, (byte) 64, enable);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setEnable: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setEnable: " + e.getMessage());
		}
	} 
	
	/**
	 * Enable/disables the GTINCompliant mode for GS1_128
	 * 
	 * @param enable
	 */
	public void setGTINcompliantEnable(boolean enable) 
	{
		try 
		{
			DcsProxy.setBooleanValue(deviceId, (byte) 67, (byte) 96, enable);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setGTINcompliant: " + e.getMessage());
		} catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setGTINcompliant: " + e.getMessage());
		}
	}
	
	/**
	 * Sets the character to be used as the FNC1 conversion
	 * 
	 * @param conversion The FNC1 conversion character
	 */
	 public void setFnc1Conversion(String conversion) 
	 {
		 try 
		 {
			 DcsProxy.setOneCharacter(deviceId, (byte) 67, (byte) 89, conversion);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setFnc1Conversion: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setFnc1Conversion: " + e.getMessage());
		}
	}
	
	 /**
	  * Enables or disables ISBT 128
	  *  
	  * @param enable
	  */
	 public void setISBT128Enable(boolean enable) 
	 {
		 try 
		 {
			DcsProxy.setBooleanValue(deviceId, (byte) 67, (byte) 65, enable);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setISBT128: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setISBT128: " + e.getMessage());
		}
	}
	
	 /**
	  * Sets the unconventional GS1 with Code 128 setting
	  * 
	  * @param value <b>0 - 1</b>
	  */
	 public void setUnconventionalGS1With128(int value) 
	 {
		 try 
		 {
			 DcsProxy.validateRangeValues(value, 0, 1, "Code128.UnconventionalGS1With128");
			 DcsProxy.setIntergeValue(deviceId, (byte) 67, (byte) 67, value);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setUnconventionalGS1With128: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setUnconventionalGS1With128: " + e.getMessage());
		}
	}
	
	/**
	 * Sets the reading range for Code128.
	 * 
	 * @param value
	 * Valid values are 0 and 1.
	 */
	 public void setReadingRange(int value) 
	 {
		 try 
		 {
			DcsProxy.validateRangeValues(value, 0, 1, "Code128.ReadingRange");
			DcsProxy.setIntergeValue(deviceId, (byte) 67, (byte) 71, value);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setReadingRange: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setReadingRange: " + e.getMessage());
		}
	}
	
	/**
	 * Sets the ISBT concatenation transmit mode for the Code128.
	 * <br><br>
	 * Concatenation is the combining of two ISBT codes, 
	 * following a set of rules, to obtain one single data string.
	 * 
	 * @param value
	 *  Valid values are 0 - 2.
	 */
	 public void setISBTConcatTrans(int value) 
	 {
		 try 
		 {
			 // The upper bound here is 2. Most integer settings in this class accept 0-1, but
			 // length mode, reader tolerance and this transmit mode take 0-2.
			 DcsProxy.validateRangeValues(value, 0, 2, "Code128.IsbtConcat_Trans_");
			 DcsProxy.setIntergeValue(deviceId, (byte) 67, (byte) 90, value);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setISBTConcatTrans: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setISBTConcatTrans: " + e.getMessage());
		}
	}
	
	/**
	 * Sets the first allowable length used in
	 * one of the three length modes set with the Lengthmode function.
	 * <br><br> 
	 * Note: All Length values must be less than 256
	 * 
	 * @param value int 0-255
	 */
	 public void setLength1(int value) 
	 {
		 try 
		 {
			// Each length is bounded to 0-255, matching the documented rule that lengths stay
			// below 256.
			DcsProxy.validateRangeValues(value, 0, 255, "Code128.Length1");
			DcsProxy.setIntergeValue(deviceId, (byte) 67, (byte) 80, value);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setLength1: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setLength1: " + e.getMessage());
		}
	}
	
	/**
	 * Sets the second allowable length used in
	 * one of the three length modes set with the Lengthmode function.
	 * <br><br>
	 * Note: All Length values must be less than 256
	 * 
	 * @param value int 0-255
	 */
	 public void setLength2(int value) 
	 {
		 try 
		 {
			DcsProxy.validateRangeValues(value, 0, 255, "Code128.Length2");
			DcsProxy.setIntergeValue(deviceId, (byte) 67, (byte) 81, value);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setLength2: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setLength2: " + e.getMessage());
		}
	}
	
	/**
	 * Sets the third allowable length used in
	 * one of the three length modes set with the Lengthmode function.
	 * <br><br>
	 * Note: All Length values must be less than 256
	 * 
	 * @param value int 0-255
	 */
	 public void setLength3(int value) 
	 {
		 try 
		 {
			DcsProxy.validateRangeValues(value, 0, 255, "Code128.Length3");
			DcsProxy.setIntergeValue(deviceId, (byte) 67, (byte) 82, value);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setLength3: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setLength3: " + e.getMessage());
		}
	}
	
	/**
	 * Sets the length mode used for confirming valid length decodes.
	 * This determines how many allowable lengths are used valid.
	 * 
	 * @param value
	 * Valid values are 0 - 2.
	 */
	 public void setLengthMode(int value) 
	 {
		 try 
		 {
			 DcsProxy.validateRangeValues(value, 0, 2, "Code128.LengthMode");
			 DcsProxy.setIntergeValue(deviceId, (byte) 67, (byte) 83, value);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setLengthMode: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setLengthMode: " + e.getMessage());
		}
	}
	
	/**
	 * Sets how strict the device is on what it determines to be readable on the current barcode
	 * 
	 * @param value Valid values are 0 - 2.
     */
	public void setReaderTolerance(int value) 
	{
		try 
		{
			// The range is 0-2. In the Code 39 tolerance codes, 0 is HIGH and 2 is LOW.
			DcsProxy.validateRangeValues(value, 0, 2, "Code128.ReaderTolerance");
			DcsProxy.setIntergeValue(deviceId, (byte) 67, (byte) 79, value);
		} 
		catch (RemoteException e) 
		{
			throw new SymbologyException(-10,
                "Failed on Code128.setReaderTolerance: " + e.getMessage());
		} 
		catch (JSONException e) 
		{
			throw new SymbologyException(-11,
                "Failed on Code128.setReaderTolerance: " + e.getMessage());
		}
		
	}

}

package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * API used to configure the different symbology types: these configuration values
 * will be applied to the Barcode API
 */
@SuppressWarnings("deprecation")
public class Symbology 
{
	/**
	 * Resets the symbology settings of the device to their factory defaults
	 */	
	public void ResetFactoryDefault()
	{
		// Callers only see SymbologyException from this method. A SymbologyException from the
		// proxy is rethrown as code -10, and any other Exception becomes code -11. Control command
		// 6 goes to facade 64 rather than to a single symbology's facade, so it affects every
		// symbology at once.
		try
		{
			// Control command 6 of the symbology settings facade (64)
			DcsProxy.setControlCommand(this.deviceId, (byte) 64, (byte) 6);
		}
		catch (SymbologyException ex)
		{
			// The proxy's own error code is replaced by -10. Only its message is kept, after the
			// method-name prefix.
			throw new SymbologyException(-10, "Failed on ResetFactoryDefault: " + ex.getMessage());
		}
		catch (Exception ex)
		{
			// This catch also takes runtime exceptions, so no unchecked proxy failure escapes in
			// another type.
			throw new SymbologyException(-11, "Failed on ResetFactoryDefault: " + ex.getMessage());
		}
	}
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	Symbology(String deviceId)
    {
    	// This assignment has to come first. Each object built below is passed this.deviceId, and
    	// moving the line down would hand them null.
    	this.deviceId = deviceId;
    	// Every per-symbology object gets this owner and the same device ID, so all of them
    	// address one device. The fields are final, so the set is fixed for the life of this
    	// object. The constructor is package-private, so only classes in this package can create a
    	// Symbology.
    	codabar = new Codabar(this, this.deviceId);
    	codablockA = new CodablockA(this, this.deviceId);
    	codablockF = new CodablockF(this, this.deviceId);
    	code11 = new Code11(this, this.deviceId);
    	code128 = new Code128(this, this.deviceId);
    	standard2Of5 = new Standard2Of5(this, this.deviceId);
    	code39 = new Code39(this, this.deviceId);
    	code93 = new Code93(this, this.deviceId);
    	datamatrix = new Datamatrix(this, this.deviceId);
    	interleaved2Of5 = new Interleaved2Of5(this, this.deviceId);
    	matrix2Of5 = new Matrix2Of5(this, this.deviceId);
    	maxicode = new Maxicode(this, this.deviceId);
    	microPdf417 = new MicroPdf417(this, this.deviceId);
    	msi = new Msi(this, this.deviceId);
    	pdf417 = new Pdf417(this, this.deviceId);
    	plessey = new Plessey(this, this.deviceId);
    	qrCode = new QrCode(this, this.deviceId);
    	gs1DataBarOmniDirectional = new Gs1DataBarOmniDirectional(this, this.deviceId);
    	gs1DataBarExpanded = new Gs1DataBarExpanded(this, this.deviceId);
    	gs1DataBarLimited = new Gs1DataBarLimited(this, this.deviceId);
    	telepen = new Telepen(this, this.deviceId);
    	gs1Composite = new Gs1Composite(this, this.deviceId);
    	eanUpc = new EanUpc(this, this.deviceId);
    	australianPost = new AustralianPost(this, this.deviceId);
    	aztec = new Aztec(this, this.deviceId);
    	bpo = new Bpo(this, this.deviceId);
    	canadaPost = new CanadaPost(this, this.deviceId);
    	dutchPost = new DutchPost(this, this.deviceId);
    	infomail = new Infomail(this, this.deviceId);
    	intelligentMail = new IntelligentMail(this, this.deviceId);
    	japanPost = new JapanPost(this, this.deviceId);
    	planet = new Planet(this, this.deviceId);
    	postnet = new Postnet(this, this.deviceId);
    	swedenPost = new SwedenPost(this, this.deviceId);
    	tlc39 = new Tlc39(this, this.deviceId);
    	hanXin = new HanXin(this, this.deviceId);
    }
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Members
		
	private String deviceId = null;
		
	/**
	 * API to configure the Codabar symbology
	 */	
	public final Codabar codabar;

	/**
	 * API to configure the Codablock A symbology
	 */
    public final CodablockA codablockA;

    /**
	 * API to configure the Codablock F symbology
	 */
    public final CodablockF codablockF;
		
	/**
	 * API to configure the Code 11 symbology
	 */	
	public final Code11 code11;

	/**
	 * API to configure the Code 128 symbology
	 */	
    public final Code128 code128;
		
	/**
	 * API to configure the Standard 2 of 5 symbology
	 */	
    public final Standard2Of5 standard2Of5;
		
	/**
	 * API to configure the Code 39 symbology
	 */	
    public final Code39 code39;
		
	/**
	 * API to configure the Code 93 symbology
	 */	
    public final Code93 code93;
		
	/**
	 * API to configure the Datamatrix symbology
	 */	
    public final Datamatrix datamatrix;
		
	/**
	 * API to configure the Interleaved 2 of 5 symbology
	 */	
    public final Interleaved2Of5 interleaved2Of5;
		
	/**
	 * API to configure the Matrix 2 of 5 symbology
	 */	
    public final Matrix2Of5 matrix2Of5;
		
	/**
	 * API to configure the Maxicode symbology
	 */	
    public final Maxicode maxicode;
		
	/**
	 * API to configure the Micro PDF417 symbology
	 */	
    public final MicroPdf417 microPdf417;
		
	/**
	 * API to configure the MSI (Modified Plessey) symbology
	 */	
    public final Msi msi;
	
	/**
	 * API to configure the PDF417 symbology
	 */	
    public final Pdf417 pdf417;
		
	/**
	 * API to configure the Plessey symbology
	 */	
    public final Plessey plessey;
	
	/**
	 * API to configure the QR Code symbology
	 */	
    public final QrCode qrCode;
	
	/**
	 * API to configure the GS1 Databar Omni-directional symbology
	 */	
    public final Gs1DataBarOmniDirectional gs1DataBarOmniDirectional;
	
	/**
	 * API to configure the GS1 Databar Expanded symbology
	 */	
    public final Gs1DataBarExpanded gs1DataBarExpanded;
	
	/**
	 * API to configure the GS1 Databar Limited symbology
	 */	
    public final Gs1DataBarLimited gs1DataBarLimited;
	
	/**
	 * API to configure the Telepen symbology
	 */	
    public final Telepen telepen;
	
	/**
	 * API to configure the GS1 Composite symbology
	 */	
    public final Gs1Composite gs1Composite;
	
	/**
	 * API to configure the EAN/UPC symbology
	 */	
    public final EanUpc eanUpc;
	
	/**
	 * API to configure the Australian Post symbology
	 */	
    public final AustralianPost australianPost;
	
	/**
	 * API to configure the Aztec symbology
	 */	
    public final Aztec aztec;
	
	/**
	 * API to configure the BPO symbology
	 */	
    public final Bpo bpo;
	
	/**
	 * API to configure the Canada Post symbology
	 */	
    public final CanadaPost canadaPost;
	
	/**
	 * API to configure the Dutch Post symbology
	 */	
    public final DutchPost dutchPost;
	
	/**
	 * API to configure the Infomail symbology
	 */	
    public final Infomail infomail;
	
	/**
	 * API to configure the Intelligent Mail symbology
	 */	
    public final IntelligentMail intelligentMail;
	
	/**
	 * API to configure the Japan Post symbology
	 */	
    public final JapanPost japanPost;
	
	/**
	 * API to configure the Planet symbology
	 */	
    public final Planet planet;
	
	/**
	 * API to configure the Postnet symbology
	 */	
    public final Postnet postnet;
	
	/**
	 * API to configure the Sweden Post symbology
	 */	
    public final SwedenPost swedenPost;
	
	/**
	 * API to configure the TLC 39 symbology
	 */	
    public final Tlc39 tlc39;
	
	/**
	 * API to configure the Han Xin symbology
	 */	
    public final HanXin hanXin;

	/**
	 * Reads and writes the Codabar settings of one device through DcsProxy. Every call passes
	 * Fid.ACTIVATION as the leading id and the setting's own field id second. RemoteException becomes
	 * code -10 and JSONException becomes -11. Any other exception passes through unchanged.
	 */
	public static class Codabar {
		final Symbology symbology;
		private String deviceId = null;
		/**
		 * This constructor is package-private, so only classes in com.elrono.aidc can create one.
		 * deviceId is set here and never reassigned by this class, so every call targets the same
		 * device.
		 */
		Codabar(Symbology symbology, String deviceId)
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
					return DcsProxy.getOneCharacter(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CODE_MARK);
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
					// Returns one of the Codabar.Concatenation codes as stored, without any
					// range check on read.
					return DcsProxy.getIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CANCATENATION);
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
					return DcsProxy.getIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CONCATENATION_MODE);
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
					return DcsProxy.getBooleanValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CLSI_LIBRARY_SYSTEM);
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
					return DcsProxy.getBooleanValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.ACTIVATION);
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
					return DcsProxy.getBooleanValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CHECK_DIGIT_TRANSMISSION);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on Codabar.isTransmitCheckDigit: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on Codabar.isTransmitCheckDigit: " + e.getMessage());
				}
		}
		public boolean isVerifyCheckDigitEnabled()
		{
				try {
					return DcsProxy.getBooleanValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CHECK_DIGIT_VERIFICATION);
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
					return DcsProxy.getIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.LENGTH_1);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on Codabar.getLength1: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on Codabar.getLength1: " + e.getMessage());
				}
		}
		public int getLength2()
		{
				try {
					return DcsProxy.getIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.LENGTH_2);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on Codabar.getLength2: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on Codabar.getLength2: " + e.getMessage());
				}
		}
		public int getLength3()
		{
				try {
					return DcsProxy.getIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.LENGTH_3);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on Codabar.getLength3: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on Codabar.getLength3: " + e.getMessage());
				}
		}
		public int getLengthMode()
		{
				try {
					// Interpret the result with Codabar.LengthMode: 0, 1 or 2.
					return DcsProxy.getIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.LENGTH_MODE);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on Codabar.getLengthMode: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on Codabar.getLengthMode: " + e.getMessage());
				}
		}
		public int getStartStopTransmit()
		{
				try {
					return DcsProxy.getIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.START_STOP_TRANSMISSION);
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
					return DcsProxy.getStringValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.UDSI);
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
					DcsProxy.setOneCharacter(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CODE_MARK, mark);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on Codabar.setCodeMark: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on Codabar.setCodeMark: " + e.getMessage());
				}
		}
		/**
		 * Set the Concatenation value.
		 * @param c - one of the Codabar.Concatenation values (0 to 2).
		 */
		public void setConcatenation(int c)
		{
				try {
					// The range check is called before the write. Its bounds, 0 and 2, cover DISABLE,
					// TRANSMITE_CONCAT_ONLY and TRANSMITE_CONCATE_OR_SINGLE. Keep it first so nothing
					// is sent for a value it refuses.
					DcsProxy.validateRangeValues(c, 0, 2, "Codabar.Concatenation");
					DcsProxy.setIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CANCATENATION, c);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on Codabar.setConcatenation: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on Codabar.setConcatenation: " + e.getMessage());
				}
		}
		/**
		 * Set the ConcatenationMode value.
		 * @param c - one of the Codabar.ConcatenationMode values (0 to 2).
		 */
		public void setConcatenationMode(int c)
		{
				try {
					// Bounds 0 and 2 cover NO_RESTRICTION, SECOND_CODE_EQUALS_FIRST_CODE_START and
					// ABC. A new mode constant would need this range widened too.
					DcsProxy.validateRangeValues(c, 0, 2, "Codabar.ConcatenationMode");
					DcsProxy.setIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CONCATENATION_MODE, c);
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
					DcsProxy.setBooleanValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CLSI_LIBRARY_SYSTEM, enable);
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
					DcsProxy.setBooleanValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.ACTIVATION, enable);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on setEnable: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on setEnable: " + e.getMessage());
				}
		}
		public void setTransmitCheckDigitEnable(boolean enable)
		{
				try {
					DcsProxy.setBooleanValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CHECK_DIGIT_TRANSMISSION, enable);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on setTransmitCheckDigit: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on setTransmitCheckDigit: " + e.getMessage());
				}
		}
		public void setVerifyCheckDigitEnable(boolean enable)
		{
				try {
					DcsProxy.setBooleanValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.CHECK_DIGIT_VERIFICATION, enable);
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
					DcsProxy.setIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.LENGTH_1, length);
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
					DcsProxy.setIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.LENGTH_2, length);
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
					DcsProxy.setIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.LENGTH_3, length);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on Codabar.setLength3: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on Codabar.setLength3: " + e.getMessage());
				}
		}
		public void setLengthMode(int mode)
		{
				try {
					// Bounds 0 and 2 match the three Codabar.LengthMode constants.
					DcsProxy.validateRangeValues(mode, 0, 2, "Codabar.LengthMode");
					DcsProxy.setIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.LENGTH_MODE, mode);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on Codabar.setLengthMode: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on Codabar.setLengthMode: " + e.getMessage());
				}
		}
		public void setStartStopTransmit(int st)
		{
				try {
					// Bounds 0 and 4 match the five Codabar.StartStopTransmit constants,
					// DISABLE through DC1_DC2_DC3_DC4.
					DcsProxy.validateRangeValues(st, 0, 4, "Codabar.StartStopTransmit");
					DcsProxy.setIntergeValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.START_STOP_TRANSMISSION, st);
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
					DcsProxy.setStringValue(deviceId, Codabar.Fid.ACTIVATION, Codabar.Fid.UDSI, udsi);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on Codabar.setUserDefinedSymbologyId: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on Codabar.setUserDefinedSymbologyId: " + e.getMessage());
				}
		}

		/**
		 * Values 0 to 2 for Codabar.setConcatenation, which range-checks exactly these.
		 */
		public static class Concatenation {
			public static final int DISABLE = 0;
			public static final int TRANSMITE_CONCAT_ONLY = 1;
			public static final int TRANSMITE_CONCATE_OR_SINGLE = 2;
			final Codabar codabar;
			public Concatenation(Codabar codabar)
			{
				this.codabar = codabar;
			}
		}

		/**
		 * Values 0 to 2 for Codabar.setConcatenationMode, which range-checks exactly these.
		 */
		public static class ConcatenationMode {
			public static final int NO_RESTRICTION = 0;
			public static final int SECOND_CODE_EQUALS_FIRST_CODE_START = 1;
			public static final int ABC = 2;
			final Codabar codabar;
			public ConcatenationMode(Codabar codabar)
			{
				this.codabar = codabar;
			}
		}

		/**
		 * Field ids for Codabar. The constructor is private, so only the static constants are used.
		 */
		static class Fid
		{

			public static final byte ACTIVATION = 0x40;
			public static final byte CODE_MARK = 0x48;
			public static final byte CHECK_DIGIT_VERIFICATION = 0x4c;
			public static final byte LENGTH_1 = 0x50;
			public static final byte LENGTH_2 = 0x51;
			public static final byte LENGTH_3 = 0x52;
			public static final byte LENGTH_MODE = 0x53;
			public static final byte CHECK_DIGIT_TRANSMISSION = 0x54;
			public static final byte START_STOP_TRANSMISSION = 0x58;
			public static final byte CLSI_LIBRARY_SYSTEM = 0x59;
			public static final byte CANCATENATION = 0x5A;
			public static final byte CONCATENATION_MODE = 0x5B;
			/**
			 * 0xC0 is 192, above the byte maximum of 127, so the cast stores -64.
			 */
			public static final byte UDSI = (byte)0xC0;
			final Codabar codabar;
			private Fid(Codabar codabar)
			{
				this.codabar = codabar;
			}
		}

		/**
		 * Values 0 to 2 for Codabar.setLengthMode. The lengths themselves are written by setLength1 to
		 * setLength3.
		 */
		public static class LengthMode {
			/**
			 * Variable length — length 1 is the minimum. 
			 */
			public static final int LENGHT_1_MINIMUM = 0;
			/**
			 * Fixed length, up to three different lengths. 
			 */
			public static final int LENGTH_1_2_3_FIXED = 1;
			/**
			 * Length 1 is the minimum and length 2 the maximum. 
			 */
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
			final Codabar codabar;
			public LengthMode(Codabar codabar)
			{
				this.codabar = codabar;
			}
		}

		/**
		 * Values 0 to 4 for Codabar.setStartStopTransmit, whose range check uses exactly these bounds.
		 */
		public static class StartStopTransmit {
			/**
			 * No start or stop characters are transmitted. 
			 */
			public static final int DISABLE = 0;
			/**
			 * Transmit as a, b, c, d 
			 */
			public static final int a_b_c_d = 1;
			/**
			 * Transmit as A, B, C, D 
			 */
			public static final int A_B_C_D = 2;
			/**
			 * Transmit as a, b, c, d, t, n, *, e 
			 */
			public static final int a_b_c_d_t_n_ASTERICK_e = 3;
			/**
			 * Transmit as DC1, DC2, DC3, DC4 
			 */
			public static final int DC1_DC2_DC3_DC4 = 4;
			final Codabar codabar;
			public StartStopTransmit(Codabar codabar)
			{
				this.codabar = codabar;
			}
		}
	}

	/**
	 * Reads and writes the Codablock A settings of one device through DcsProxy, always under the
	 * leading id (byte) 77. RemoteException becomes code -10 and JSONException becomes -11, as in
	 * Codabar.
	 */
	public static class CodablockA {
		final Symbology symbology;
		private String deviceId = null;
		/**
		 * This constructor is package-private. deviceId is set once here and is used for every call.
		 */
		CodablockA(Symbology symbology, String deviceId)
		{
			this.symbology = symbology;
			this.deviceId = deviceId;
		}

		public boolean isEnabled()
		{
				try {
					// Codablock F uses the same leading id 77. The two are told apart only by their
					// field ids, 0x40 here and 0x41 there.
					return DcsProxy.getBooleanValue(deviceId, (byte) 77, CodablockA.Fid.ACTIVATION);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on CodablockA.isEnabled: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on CodablockA.isEnabled: " + e.getMessage());
				}
		}

		public void setEnable(boolean enable)
		{
				try {
					DcsProxy.setBooleanValue(deviceId, (byte) 77, CodablockA.Fid.ACTIVATION, enable);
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
					return DcsProxy.getOneCharacter(deviceId, (byte) 77, CodablockA.Fid.CODE_MARK);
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
					DcsProxy.setOneCharacter(deviceId, (byte) 77, CodablockA.Fid.CODE_MARK, mark);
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
					return DcsProxy.getStringValue(deviceId, (byte) 77, CodablockA.Fid.UDSI);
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
					DcsProxy.setStringValue(deviceId, (byte) 77, CodablockA.Fid.UDSI, udsi);
				} catch (RemoteException e) {
					throw new SymbologyException(-10, "Failed on CodablockA.setUserDefinedSymbologyId: " + e.getMessage());
				} catch (JSONException e) {
					throw new SymbologyException(-11, "Failed on CodablockA.setUserDefinedSymbologyId: " + e.getMessage());
				}
		}

		/**
		 * Field ids used by CodablockA under the leading id 77.
		 */
		static class Fid
		{

			public static final byte ACTIVATION = 0x40;
			public static final byte CODE_MARK = 0x48;
			public static final byte UDSI = (byte)0xC0;
			final CodablockA codablockA;
			private Fid(CodablockA codablockA)
			{
				this.codablockA = codablockA;
			}
		}
	}

	/**
	 * Reads and writes the Codablock F settings of one device through DcsProxy, always under the
	 * leading id (byte) 77. RemoteException becomes code -10 and JSONException becomes -11.
	 */
	public static class CodablockF {
		final Symbology symbology;
		private String deviceId = null;
		/**
		 * This constructor is package-private. deviceId is set once here and is used for every call.
		 */
		CodablockF(Symbology symbology, String deviceId)
		{
			this.symbology = symbology;
			this.deviceId = deviceId;
		}

		public boolean isEnabled()
		{
			try {
				// The leading id 77 is shared with Codablock A. ACTIVATION 0x41 keeps this flag
				// distinct from the 0x40 used there.
				return DcsProxy.getBooleanValue(deviceId, (byte) 77, CodablockF.Fid.ACTIVATION);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.isEnabled: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.isEnabled: " + e.getMessage());
			}
		}
		public void setEnable(boolean enable)
		{
			try {
				DcsProxy.setBooleanValue(deviceId, (byte) 77, CodablockF.Fid.ACTIVATION, enable);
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
				return DcsProxy.getOneCharacter(deviceId, (byte) 77, CodablockF.Fid.CODE_MARK);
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
				DcsProxy.setOneCharacter(deviceId, (byte) 77, CodablockF.Fid.CODE_MARK, mark);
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
				return DcsProxy.getStringValue(deviceId, (byte) 77, CodablockF.Fid.UDSI);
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
				DcsProxy.setStringValue(deviceId, (byte) 77, CodablockF.Fid.UDSI, udsi);
			} catch (RemoteException e) {
				throw new SymbologyException(-10, "Failed on CodablockF.setUserDefinedSymbologyId: " + e.getMessage());
			} catch (JSONException e) {
				throw new SymbologyException(-11, "Failed on CodablockF.setUserDefinedSymbologyId: " + e.getMessage());
			}
		}

		/**
		 * Each id is one more than its CodablockA.Fid counterpart, for example 0x49 against
		 * 0x48.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = 0x41;
			public static final byte CODE_MARK = 0x49;
			public static final byte UDSI = (byte)0xC1;
			final CodablockF codablockF;
			private Fid(CodablockF codablockF)
			{
				this.codablockF = codablockF;
			}
		}
	}

	/**
	 * Reads and writes the Code 11 settings of one device through DcsProxy. Every call passes group 74
	 * and a field byte, and a getter and its setter share the same field byte. SymbologyException
	 * carries no throws clause here, so callers are not forced to catch it.
	 */
	public static class Code11 {
		private String deviceId;
		final Symbology symbology;

		/**
		 * deviceId is passed unchanged to every DcsProxy call, so it selects which device the settings
		 * apply to.
		 */
		Code11(Symbology symbology, String deviceId) {
			this.deviceId = null;
			this.symbology = symbology;
			this.deviceId = deviceId;
		}

		public boolean isEnabled() {
			try {
				// Field 64 is the activation flag that setEnable writes.
				return DcsProxy.getBooleanValue(this.deviceId, (byte) 74, (byte) 64);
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
				return DcsProxy.getBooleanValue(this.deviceId, (byte) 74, (byte) 84);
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
				return DcsProxy.getOneCharacter(this.deviceId, (byte) 74, (byte) 72);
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
				return DcsProxy.getIntergeValue(this.deviceId, (byte) 74, (byte) 80);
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
				return DcsProxy.getIntergeValue(this.deviceId, (byte) 74, (byte) 81);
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
				return DcsProxy.getIntergeValue(this.deviceId, (byte) 74, (byte) 82);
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
				return DcsProxy.getIntergeValue(this.deviceId, (byte) 74, (byte) 83);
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
				return DcsProxy.getStringValue(this.deviceId, (byte) 74, (byte) -64);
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
				return DcsProxy.getIntergeValue(this.deviceId, (byte) 74, (byte) 76);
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
				// The range 0 to 2 covers the three values in Code128.LengthMode.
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

		/**
		 * These hold the same byte values as the matching Codabar fields, for example LENGTH_1 0x50 and
		 * UDSI (byte)0xC0, which is -64.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = 0x40;
			public static final byte CODE_MARK = 0x48;
			public static final byte UDSI = ((byte)0xC0);
			public static final byte CHECK_DIGIT_VERIFICATION = 0x4C;
			public static final byte CEHCK_DIGIT_TRANSMISSION = 0x54;
			public static final byte LENGTH_1 = 0x50;
			public static final byte LENGTH_2 = 0x51;
			public static final byte LENGTH_3 = 0x52;
			public static final byte LENGTH_MODE = 0x53;
			final Code11 code;
			private Fid(Code11 code)
			{
				this.code = code;
			}
		}

		/**
		 * Values 0 to 2, the same codes as Codabar.LengthMode, defined separately for Code11.
		 */
		public static class LengthMode {
			/**
			 * Variable length — length 1 is the minimum. 
			 */
			public static final int LENGTH_1_MINIMUM = 0;
			/**
			 * Fixed length, up to three different lengths. 
			 */
			public static final int LENGTH_1_2_3_FIXED = 1;
			/**
			 * Length 1 is the minimum and length 2 the maximum. 
			 */
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;

			final Code11 code;
			public LengthMode(Code11 code)
			{
				this.code = code;
			}
		}

		/**
		 * Number of check digits verified. There is no constant for zero.
		 */
		public static class VerifyCheckDigit {
			/**
			 * Verifies one check digit. 
			 */
			public static final int ONE_DIGIT = 1;
			/**
			 * Verifies two check digits. 
			 */
			public static final int TOW_DIGITS = 2;
			final Code11 code;
			public VerifyCheckDigit(Code11 code)
			{
				this.code = code;
			}
		}
	}

	/**
	 *  All properties and methods for barcodes that encode using
	 *  the Code 128 symbology.
	 *  Every setting is addressed by category 67 and a field ID.
	 */
	public static class Code128 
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
		Code128(Symbology symbology, String deviceId) 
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
				// Code39.Fid.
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
				// named in Code39.LengthMode.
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

		/**
		 * Field byte ids for Code 128 settings. The private constructor means only the static constants
		 * are usable.
		 */
		static class Fid
		{
			public static final byte CHECK_DIGIT_VERIFICATION = 76;
			public static final byte CODE128_ACTIVATION = 64;
			public static final byte CODE128_CODE_MARK = 72;
			/**
			 * -64 and -63 are 0xC0 and 0xC1 as unsigned bytes, because Java bytes are signed.
			 */
			public static final byte CODE128_UDSI = -64;
			public static final byte FNC1_SEPARATOR_CHARACTER = 89;
			public static final byte GS1_128UDSI = -63;
			public static final byte GS1_128_ACTTIVATION = 66;
			public static final byte GS1_128_CODE_MARK = 73;
			public static final byte GS1_128_IDENTIFIER = 88;
			public static final byte GTIN_PROCESSION_FOR_GS1_128 = 96;
			public static final byte ISBT_128_ACTIVATION = 65;
			public static final byte ISBT_128_CONCATENATION = 91;
			public static final byte ISBT_128_CONCATENATION_TRANSMISSION = 90;
			public static final byte LENGTH_1 = 80;
			public static final byte LENGTH_2 = 81;
			public static final byte LENGTH_3 = 82;
			public static final byte LENGTH_MODE = 83;
			public static final byte READING_RANGE = 71;
			public static final byte READING_TOLERANCE = 79;
			public static final byte UNCONVENTIONAL_GS1_128 = 67;
			final Code128 code128;

			private Fid(Code128 code128)
			{
				this.code128 = code128;
			}
		}

		/**
		 * Plain int codes for ISBT concatenated transmission; DISABLE is zero.
		 */
		public static class ISBTConcatTrans
		{
			public static final int CONCATENATED_CODES = 1;
			public static final int CONCAT_OR_SINGLE_CODES = 2;
			public static final int DISABLE = 0;
			final Code128 code128;

			public ISBTConcatTrans(Code128 code128)
			{
				this.code128 = code128;
			}
		}

		/**
		 * Code11.setLengthMode accepts exactly this 0 to 2 range.
		 */
		public static class LengthMode
		{
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
			final Code128 code128;

			public LengthMode(Code128 code128)
			{
				this.code128 = code128;
			}
		}

		/**
		 * Order runs backwards: HIGH is 0 and LOW is 2.
		 */
		public static class ReaderTolerance
		{
			public static final int HIGH = 0;
			public static final int LOW = 2;
			public static final int MEDIUM = 1;
			final Code128 code128;

			public ReaderTolerance(Code128 code128)
			{
				this.code128 = code128;
			}
		}

		/**
		 * NORMAL is 0 and EXTENDED is 1, as plain ints.
		 */
		public static class ReadingRange
		{
			  public static final int EXTENDED = 1;
			  public static final int NORMAL = 0;
			final Code128 code128;

			  public ReadingRange(Code128 code128)
			  {
			    this.code128 = code128;
			  }
		}

		/**
		 * Plain int flag values: DISABLE is 0 and ENABLE is 1.
		 */
		public static class UnconventionalGS1With128
		{
			public static final int DISABLE = 0;
			public static final int ENABLE = 1;
			final Code128 code128;

			public UnconventionalGS1With128(Code128 code128)
			{
				this.code128 = code128;
			}
		}

		/**
		 * Code11's setter checks 1 to 2, which excludes DISABLE.
		 */
		public static class VerifyCheckDigit
		{
			public static final int DISABLE = 0;
			public static final int FRENCH_CIP = 1;
			final Code128 code128;

			public VerifyCheckDigit(Code128 code128)
			{
				this.code128 = code128;
			}
		}
	}

	/**
	 * API to configure the Standard 2 of 5 symbology. Its settings go to the device given by Symbology.
	 */
	public static class Standard2Of5
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Standard2Of5(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the Code 39 symbology. Its settings go to the device given by Symbology.
	 */
	public static class Code39
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Code39(Symbology symbology, String deviceId)
		{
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

		/**
		 * This class contains the individual field IDs for the Code 39
		 *
		 */
		static class Fid
		{
			/**
			 * These are field IDs within a symbology's category. Code 128 passes the same values in
			 * decimal, for example 0x40 = 64 for activation.
			 */
			public static final byte ACTIVATION                     = (byte) 0x40; // - enable / disable
			public static final byte CODE_MARK                      = (byte) 0x48; // - special characters
		    public static final byte READING_RANGE                  = (byte) 0x47; // - switching between normal and extended reading range
		    public static final byte CHECK_DIGIT_VERIFICATION       = (byte) 0x4C; // - check digit verification
		    public static final byte CHECK_DIGIT_TRANSMISSION       = (byte) 0x54; // - check digit transmission
		    /**
		     * 0xC0 is 192, above Byte.MAX_VALUE, so the cast stores -64.
		     */
		    public static final byte UDSI                           = (byte) 0xC0; // - user definable symbology ID
		    public static final byte UNCONVENTIONAL                 = (byte) 0x43;
			public static final byte LENGTH_1                       = (byte) 0x50; // - data length 1
			public static final byte LENGTH_2                       = (byte) 0x51; // - data length 2
			public static final byte LENGTH_3                       = (byte) 0x52; // - data length 3
			public static final byte LENGTH_MODE                    = (byte) 0x53; // - data length mode
			public static final byte FULL_ASCII_CONVERSION          = (byte) 0x5A; // - full ascii
		    public static final byte TRIOPTIC_START_STOP_TRANSMISSION = (byte) 0x58; // - trioptic start/stop transmission
		    public static final byte ACCEPTED_START_CHARACTER       = (byte) 0x59; // - accepted start character
		    public static final byte TRIOPTIC_READING_TOLERANCE     = (byte) 0x4F; // - trioptic reading tolerance

		    /**
		     * The constructor is private, so no instance can be created outside this class. The IDs are
		     * used only through the static constants.
		     */
		    private Fid( Code39 code39 )
			{
				this.code39 = code39;
			}

			final Code39 code39;
		}

		/**
		 * Class that contains the possible full ASCII conversion options for Code 39.
		 */
		public static class FullAsciiConversion 
		{
		    /**
		     * The int codes are static. Each instance only holds a code39 reference, which nothing here
		     * reads.
		     */
		    final Code39 code39;

			/** Disables Full ASCII Conversion */
		    public static final int DISABLE = 0;
		    /** Enables Full ASCII Conversion */
		    public static final int ENABLE = 1;

		    public FullAsciiConversion( Code39 code39 )
		    {
		        this.code39 = code39;
		    } 

		}

		/**
		 * Class that contains the possible length mode options for Code 39.
		 */
		public static class LengthMode 
		{
		    /**
		     * The codes 0-2 match the range that the Code 128 setLengthMode accepts. Only mode 1 treats
		     * all three lengths as fixed values.
		     */
		    final Code39 code39;

		    /** LENGTH1 is the minimum length. */
		    public static final int LENGTH_1_MINIMUM = 0;
		    /** LENGTH1, LENGTH2 and LENGTH3 are fixed lengths. */
		    public static final int LENGTH_1_2_3_FIXED = 1;
		    /** LENGTH1 is the minimum and LENGTH2 the maximum length. */
		    public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;

		    public LengthMode( Code39 code39 )
		    {
		        this.code39 = code39;
		    }
		}

		/**
		 * Class that contains the possible reader tolerance options for Code 39.
		 */
		public static class ReaderTolerance 
		{
		    /**
		     * The order is inverted: a higher code means lower tolerance, with 0 as HIGH and 2 as LOW.
		     */
		    final Code39 code39;

		    /** High reader tolerance. */
		    public static final int HIGH = 0;
		    /** Medium reader tolerance. */
		    public static final int MEDIUM = 1;
		    /** Low reader tolerance. */
		    public static final int LOW = 2;

		    public ReaderTolerance( Code39 code39 )
		    {
		        this.code39 = code39;
		    } 

		}

		/**
		 * Class that contains the possible reading range options for Code 39.
		 */
		public static class ReadingRange 
		{
			/**
			 * The values 0 and 1 match the 0-1 range that Code 128 accepts for its reading range.
			 */
			final Code39 code39;

			/** Normal reading range */
			public static final int NORMAL = 0;
			/** Extended reading range */
			public static final int EXTENDED = 1;

			public ReadingRange( Code39 code39 )
			{
				this.code39 = code39;
			}

		}

		/**
		 * Class that contains the possible start character options for Code 39.
		 */
		public static class StartCharacter 
		{
		    /**
		     * The codes start at 1, with no 0 option. 3 equals 1 | 2, the bitwise OR of the dollar-only
		     * and asterisk-only codes.
		     */
		    final Code39 code39;

		    /** Dollar Only Start Character. */ 
			public static final int DOLLAR_ONLY = 1;
			/** Asterick Only Start Character. */
			public static final int ASTERICK_ONLY = 2;
			/** Dollar and Asterick Start Character. */
			public static final int DOLLAR_AND_ASTERICK = 3;

		    public StartCharacter( Code39 code39 )
		    {
		        this.code39 = code39;
		    }

		}

		/**
		 * Class that contains the possible check digit verification options for Code 39.
		 */
		public static class VerifyCheckDigit 
		{
		    /**
		     * 0 disables checking and 1-3 each select one method. The Code 128 verify setter accepts only
		     * 0-1.
		     */
		    final Code39 code39;

		    /** Disables Check Digit Verification */
		    public static final int DISABLE = 0;
		    /** Modulo 43 check digit verification */
		    public static final int MODULO_43 = 1;
		    /** French CIP check digit verification */
		    public static final int FRENCH_CIP = 2; 
		    /** Italian CPI check digit verification */
		    public static final int ITALIAN_CPI = 3;

		    public VerifyCheckDigit( Code39 code39 )
		    {
		        this.code39 = code39;
		    }

		}
	}

	/**
	 * API to configure the Code 93 symbology. Its settings go to the device given by Symbology.
	 */
	public static class Code93
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Code93(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the Datamatrix symbology. Its settings go to the device given by Symbology.
	 */
	public static class Datamatrix
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Datamatrix(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the Interleaved 2 of 5 symbology. Its settings go to the device given by Symbology.
	 */
	public static class Interleaved2Of5
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Interleaved2Of5(Symbology symbology, String deviceId)
		{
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

		/**
		 * LENGTH_1 to LENGTH_3 are consecutive (80, 81, 82), with LENGTH_MODE at 83. UDSI shares -64 with
		 * other symbologies' Fid classes.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = 64;
			public static final byte CODE_MARK = 72;
			public static final byte READING_RANGE = 71;
			public static final byte LENGTH_MODE = 83;
			public static final byte LENGTH_1 = 80;
			public static final byte LENGTH_2 = 81;
			public static final byte LENGTH_3 = 82;
			public static final byte CHECK_DIGIT_TRANSMISSION = 84;
			public static final byte CHECK_DIGIT_VERIFICATION = 76;
			public static final byte READING_TOLERANCE = 79;
			public static final byte UDSI = -64;
			final Interleaved2Of5 interleaved2Of5;

			private Fid(Interleaved2Of5 interleaved2Of5)
			{
				this.interleaved2Of5 = interleaved2Of5;
			}
		}

		/**
		 * Plain int constants, not an enum, so nothing limits a value to 0, 1 or 2.
		 */
		public static class LengthMode
		{
			public static final int LENGTH_1_MINIMUM = 0;
			public static final int LENGTH_1_2_3_FIXED = 1;
			public static final int LENGTH_1_MINIMUM_LENGTH_2_MAXIMUM = 2;
			final Interleaved2Of5 interleaved2Of5;

			public LengthMode(Interleaved2Of5 interleaved2Of5)
			{
				this.interleaved2Of5 = interleaved2Of5;
			}
		}

		/**
		 * Plain int constants, of which only 0 and 1 are named.
		 */
		public static class ReadingRange
		{
			public static final int NORMAL = 0;
			public static final int EXTENDED = 1;
			final Interleaved2Of5 interleaved2Of5;

			public ReadingRange(Interleaved2Of5 interleaved2Of5)
			{
				this.interleaved2Of5 = interleaved2Of5;
			}
		}
	}

	/**
	 * API to configure the Matrix 2 of 5 symbology. Its settings go to the device given by Symbology.
	 */
	public static class Matrix2Of5
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Matrix2Of5(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the Maxicode symbology. Its settings go to the device given by Symbology.
	 */
	public static class Maxicode
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Maxicode(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the Micro PDF417 symbology. Its settings go to the device given by Symbology.
	 */
	public static class MicroPdf417
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		MicroPdf417(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the MSI (Modified Plessey) symbology. Its settings go to the device given by Symbology.
	 */
	public static class Msi
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Msi(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the PDF417 symbology. Its settings go to the device given by Symbology.
	 */
	public static class Pdf417
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Pdf417(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the Plessey symbology. Its settings go to the device given by Symbology.
	 */
	public static class Plessey
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Plessey(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the QR Code symbology. Its settings go to the device given by Symbology.
	 */
	public static class QrCode
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		QrCode(Symbology symbology, String deviceId)
		{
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

	/**
	 * GS1 DataBar OmniDirectional settings in parameter file 79. Field ids come from
	 * Gs1DataBarOmniDirectional.Fid (64, 72, -64), the lowest of the three DataBar sets.
	 */
	public static class Gs1DataBarOmniDirectional
	{
		/**
		 * Sent with every call and assigned only in the constructor.
		 */
		private String deviceId = null;
		final Symbology symbology;


		/**
		 * No check is made on either argument, so a null deviceId is stored and passed on.
		 */
		Gs1DataBarOmniDirectional(Symbology symbology, String deviceId)
		{
			this.symbology = symbology;
			this.deviceId = deviceId;
		}


	   /**
	    *    <code>public boolean isEnabled();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Returns whether GS1 DataBar OmniDirectional is enabled or not.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>true if GS1 DataBar OmniDirectional is enabled</li>
		*		<li>false if GS1 DataBar OmniDirectional is disabled</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/  
		public boolean isEnabled()
		{
			boolean enabled;
			try {
				// File 79 is shared with Limited and Expanded, so swapping in another Fid class here
				// would read a different variant's setting.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79, Gs1DataBarOmniDirectional.Fid.ACTIVATION);
			} 
			catch (RemoteException ex) {
				// RemoteException becomes -10 and JSONException -11. Other runtime exceptions from the
				// proxy pass through unwrapped.
				throw new SymbologyException(-10,"Failed on Gs1DataBarOmniDirectional.isEnabled:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				// Both catch blocks build the message from the class and method name plus
				// ex.getMessage().
				throw new SymbologyException(-11,"Failed on Gs1DataBarOmniDirectional.isEnabled: "+ex.getMessage());
			}
			return enabled;
		}


		/**
	    *    <code>public String getCodeMark();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		This method gets GS1 DataBar OmniDirectional code mark. 
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>codemark</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getCodeMark()
		{
			String mark;
			try {
				// Each call goes to the proxy, with no local copy to refresh.
				mark = DcsProxy.getOneCharacter(deviceId, (byte) 79, Gs1DataBarOmniDirectional.Fid.CODE_MARK);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarOmniDirectional.getCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarOmniDirectional.getCodeMark: "+ex.getMessage());
			}
			return mark;
		}


		/**
	    *    <code>public String getUserDefinedSymbologyId();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Gets GS1 DataBar OmniDirectional user defined symbology ID.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>udsi</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getUserDefinedSymbologyId()
		{
			String udsi;
			try {
				// -64 as a Java byte has bit pattern 0xC0.
				udsi = DcsProxy.getStringValue(deviceId, (byte) 79, Gs1DataBarOmniDirectional.Fid.UDSI);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarOmniDirectional.getUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarOmniDirectional.getUserDefinedSymbologyId: "+ex.getMessage());
			}
			return udsi;
		}


		/**
	    *    <code>public void setCodeMark(String mark)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets GS1 DataBar OmniDirectional code mark
	    *
	    *    <b>Notes</b>
	    *       	None
	    *
	    *    <b>Parameters</b>
	    *		<ul>
	    *      <li>mark - code mark.</li>
	    *      </ul>
	    *
	    *    <b>returns</b>
	    *       None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setCodeMark(String mark)
		{
			try {
				// mark is forwarded without a length check.
				DcsProxy.setOneCharacter(deviceId, (byte) 79, Gs1DataBarOmniDirectional.Fid.CODE_MARK, mark);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarOmniDirectional.setCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarOmniDirectional.setCodeMark: "+ex.getMessage());
			}
		}


		/**
	    *    <code>public void setEnable(boolean enable)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *            This method activates or deactivates GS1 DataBar OmniDirectional
	    *
	    *    <b>Notes</b>
	    *        	None
	    *
	    *    <b>Parameters</b>    
	    *		<ul>
	    *       <li>enable - set true to activate the bar code type
	    *               and set false to deactivate the bar code type</li>
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *    	None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setEnable(boolean enable)
		{
			try {
				// Writes the ACTIVATION field that isEnabled reads.
				DcsProxy.setBooleanValue(deviceId, (byte) 79, Gs1DataBarOmniDirectional.Fid.ACTIVATION, enable);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarOmniDirectional.setEnable:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarOmniDirectional.setEnable: "+ex.getMessage());
			}
		}


		/**
	    *    <code>public void setUserDefinedSymbologyId(String id)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets GS1 DataBar OmniDirectional user defined symbology ID
	    *
	    *    <b>Notes</b>
	    *         None
	    *
	    *    <b>Parameters</b>    
	    *     	<ul> 
	    *      <li>id - user defined symbology ID
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *        None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setUserDefinedSymbologyId(String id)
		{
			try {
				// Lengths 0 to 4 are allowed. The check runs before setStringValue, so the write is
				// reached only after it returns.
				DcsProxy.validateStringLength(id, 0, 4, "Gs1DataBarOmniDirectional.setUserDefinedSymbologyId");
				// Same -64 UDSI field that getUserDefinedSymbologyId reads.
				DcsProxy.setStringValue(deviceId, (byte) 79, Gs1DataBarOmniDirectional.Fid.UDSI, id);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarOmniDirectional.setUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarOmniDirectional.setUserDefinedSymbologyId: "+ex.getMessage());
			}
		}

		/**
		 * Lowest of the three DataBar id sets in file 79: 64, 72 and -64.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = 64;
			public static final byte CODE_MARK = 72;
			public static final byte UDSI = -64;
			final Gs1DataBarOmniDirectional omniDirectional;

			private Fid(Gs1DataBarOmniDirectional omniDirectional)
			{
				this.omniDirectional = omniDirectional;
			}
		}
	}

	/**
	 * GS1 DataBar Expanded settings, stored in parameter file 79
	 * (field 66: activation, 74: code mark, -62: user defined symbology ID).
	 */
	public static class Gs1DataBarExpanded
	{
		/**
		 * Passed unchanged as the first argument of every DcsProxy call. Only the constructor assigns
		 * it, so an instance always addresses one device.
		 */
		private String deviceId = null;
		final Symbology symbology;


		/**
		 * Package-private, so it can only be constructed from within com.elrono.aidc. Both arguments
		 * are stored as given, with no null check.
		 */
		Gs1DataBarExpanded(Symbology symbology, String deviceId)
		{
			this.symbology = symbology;
			this.deviceId = deviceId;
		}


	   /**
	    *    <code>public boolean isEnabled();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Returns whether GS1 DataBar Expanded is enabled or not.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>true if GS1 DataBar Expanded is enabled</li>
		*		<li>false if GS1 DataBar Expanded is disabled</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/  
		public boolean isEnabled()
		{
			boolean enabled;
			try {
				// Field ids are literals in this class. 66, 74 and -62 are each one above the Limited
				// ids 65, 73 and -63, which share parameter file 79.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79, (byte) 66);
			} 
			catch (RemoteException ex) {
				// Every method here maps RemoteException to -10 and JSONException to -11, so a caller
				// can tell the two failures apart by code alone.
				throw new SymbologyException(-10,"Failed on Gs1DataBarExpanded.isEnabled:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarExpanded.isEnabled: "+ex.getMessage());
			}
			return enabled;
		}


		/**
	    *    <code>public String getCodeMark();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		This method gets GS1 DataBar Expanded code mark. 
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>codemark</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getCodeMark()
		{
			String mark;
			try {
				// Read through the proxy on each call and never cached, so the result is whatever the
				// proxy reports at that moment.
				mark = DcsProxy.getOneCharacter(deviceId, (byte) 79, (byte) 74);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarExpanded.getCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarExpanded.getCodeMark: "+ex.getMessage());
			}
			return mark;
		}


		/**
	    *    <code>public String getUserDefinedSymbologyId();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Gets GS1 DataBar Expanded user defined symbology ID.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>udsi</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getUserDefinedSymbologyId()
		{
			String udsi;
			try {
				// Java bytes are signed, so -62 carries the bit pattern 0xC2.
				udsi = DcsProxy.getStringValue(deviceId, (byte) 79, (byte) -62);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarExpanded.getUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarExpanded.getUserDefinedSymbologyId: "+ex.getMessage());
			}
			return udsi;
		}


		/**
	    *    <code>public void setCodeMark(String mark)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets GS1 DataBar Expanded code mark
	    *
	    *    <b>Notes</b>
	    *       	None
	    *
	    *    <b>Parameters</b>
	    *		<ul>
	    *      <li>mark - code mark.</li>
	    *      </ul>
	    *
	    *    <b>returns</b>
	    *       None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setCodeMark(String mark)
		{
			try {
				// Unlike setUserDefinedSymbologyId, mark gets no length check and reaches
				// setOneCharacter as passed, null included.
				DcsProxy.setOneCharacter(deviceId, (byte) 79, (byte) 74, mark);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarExpanded.setCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarExpanded.setCodeMark: "+ex.getMessage());
			}
		}


		/**
	    *    <code>public void setEnable(boolean enable)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *            This method activates or deactivates GS1 DataBar Expanded
	    *
	    *    <b>Notes</b>
	    *        	None
	    *
	    *    <b>Parameters</b>    
	    *		<ul>
	    *       <li>enable - set true to activate the bar code type
	    *               and set false to deactivate the bar code type</li>
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *    	None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setEnable(boolean enable)
		{
			try {
				// Writes field 66, the same one isEnabled reads back.
				DcsProxy.setBooleanValue(deviceId, (byte) 79, (byte) 66, enable);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarExpanded.setEnable:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarExpanded.setEnable: "+ex.getMessage());
			}
		}


		/**
	    *    <code>public void setUserDefinedSymbologyId(String id)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets GS1 DataBar Expanded user defined symbology ID
	    *
	    *    <b>Notes</b>
	    *         None
	    *
	    *    <b>Parameters</b>    
	    *     	<ul> 
	    *      <li>id - user defined symbology ID
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *        None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setUserDefinedSymbologyId(String id)
		{
			try {
				// The 0 to 4 length check runs before setStringValue. Only RemoteException and
				// JSONException are wrapped, so anything else the check throws reaches the caller as
				// is.
				DcsProxy.validateStringLength(id, 0, 4, "Gs1DataBarExpanded.UserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId, (byte) 79, (byte) -62, id);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarExpanded.setUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarExpanded.setUserDefinedSymbologyId: "+ex.getMessage());
			}
		}

	}

	/**
	 * GS1 DataBar Limited settings in parameter file 79, using the field ids in
	 * Gs1DataBarLimited.Fid: 65 activation, 73 code mark, -63 user defined symbology ID.
	 */
	public static class Gs1DataBarLimited
	{
		/**
		 * Every DcsProxy call takes this id first, and only the constructor sets it.
		 */
		private String deviceId = null;
		final Symbology symbology;


		/**
		 * Stores both arguments as given. Nothing is read from the device until a method is called.
		 */
		Gs1DataBarLimited(Symbology symbology, String deviceId)
		{
			this.symbology = symbology;
			this.deviceId = deviceId;
		}


	   /**
	    *    <code>public boolean isEnabled();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Returns whether GS1 DataBar Limited is enabled or not.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>true if GS1 DataBar Limited is enabled</li>
		*		<li>false if GS1 DataBar Limited is disabled</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/  
		public boolean isEnabled()
		{
			boolean enabled;
			try {
				// File 79 also holds the Expanded and OmniDirectional fields, so only the Fid value
				// decides which variant is read.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79, Gs1DataBarLimited.Fid.ACTIVATION);
			} 
			catch (RemoteException ex) {
				// -10 marks a failed remote call and -11 a JSON error. The exception's message is
				// appended to the text.
				throw new SymbologyException(-10,"Failed on Gs1DataBarLimited.isEnabled:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarLimited.isEnabled: "+ex.getMessage());
			}
			return enabled;
		}


		/**
	    *    <code>public String getCodeMark();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		This method gets GS1 DataBar Limited code mark. 
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>codemark</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getCodeMark()
		{
			String mark;
			try {
				// Returns the proxy's string as is, with no length or null check here.
				mark = DcsProxy.getOneCharacter(deviceId, (byte) 79, Gs1DataBarLimited.Fid.CODE_MARK);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarLimited.getCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarLimited.getCodeMark: "+ex.getMessage());
			}
			return mark;
		}


		/**
	    *    <code>public String getUserDefinedSymbologyId();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Gets GS1 DataBar Limited user defined symbology ID.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>udsi</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getUserDefinedSymbologyId()
		{
			String udsi;
			try {
				// -63 is a signed byte with bit pattern 0xC1.
				udsi = DcsProxy.getStringValue(deviceId, (byte) 79, Gs1DataBarLimited.Fid.UDSI);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarLimited.getUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarLimited.getUserDefinedSymbologyId: "+ex.getMessage());
			}
			return udsi;
		}


		/**
	    *    <code>public void setCodeMark(String mark)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets GS1 DataBar Limited code mark
	    *
	    *    <b>Notes</b>
	    *       	None
	    *
	    *    <b>Parameters</b>
	    *		<ul>
	    *      <li>mark - code mark.</li>
	    *      </ul>
	    *
	    *    <b>returns</b>
	    *       None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setCodeMark(String mark)
		{
			try {
				// Unlike the symbology ID, the mark is passed on with no length check.
				DcsProxy.setOneCharacter(deviceId, (byte) 79, Gs1DataBarLimited.Fid.CODE_MARK, mark);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarLimited.setCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarLimited.setCodeMark: "+ex.getMessage());
			}
		}


		/**
	    *    <code>public void setEnable(boolean enable)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *            This method activates or deactivates GS1 DataBar Limited
	    *
	    *    <b>Notes</b>
	    *        	None
	    *
	    *    <b>Parameters</b>    
	    *		<ul>
	    *       <li>enable - set true to activate the bar code type
	    *               and set false to deactivate the bar code type</li>
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *    	None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setEnable(boolean enable)
		{
			try {
				// Targets the ACTIVATION field that isEnabled reads.
				DcsProxy.setBooleanValue(deviceId, (byte) 79, Gs1DataBarLimited.Fid.ACTIVATION, enable);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarLimited.setEnable:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarLimited.setEnable: "+ex.getMessage());
			}
		}


		/**
	    *    <code>public void setUserDefinedSymbologyId(String id)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets GS1 DataBar Limited user defined symbology ID
	    *
	    *    <b>Notes</b>
	    *         None
	    *
	    *    <b>Parameters</b>    
	    *     	<ul> 
	    *      <li>id - user defined symbology ID
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *        None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setUserDefinedSymbologyId(String id)
		{
			try {
				// Length is checked against 0 to 4 before setStringValue runs. An exception from the
				// check other than RemoteException or JSONException is not wrapped.
				DcsProxy.validateStringLength(id, 0, 4, "Gs1DataBarLimited.UserDefinedSymbologyId");
				DcsProxy.setStringValue(deviceId, (byte) 79, Gs1DataBarLimited.Fid.UDSI, id);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Gs1DataBarLimited.setUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Gs1DataBarLimited.setUserDefinedSymbologyId: "+ex.getMessage());
			}
		}

		/**
		 * Each id is one below its Expanded counterpart in file 79.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = 65;
			public static final byte CODE_MARK = 73;
			public static final byte UDSI = -63;
			final Gs1DataBarLimited limited;

			private Fid(Gs1DataBarLimited limited)
			{
				this.limited = limited;
			}
		}
	}

	/**
	 * API to configure the Telepen symbology. Its settings go to the device given by Symbology.
	 */
	public static class Telepen
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Telepen(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the GS1 Composite symbology. Its settings go to the device given by Symbology.
	 */
	public static class Gs1Composite
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Gs1Composite(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the EAN/UPC symbology. Its settings go to the device given by Symbology.
	 */
	public static class EanUpc
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		EanUpc(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the Symbology: Australian Post symbology
	 * 
	 */
	public static class AustralianPost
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
				return DcsProxy.getBooleanValue(deviceId, (byte) 52, AustralianPost.Fid.ACTIVATION);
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
				return DcsProxy.getOneCharacter(deviceId, (byte) 52, AustralianPost.Fid.CODE_MARK);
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
				return DcsProxy.getStringValue(deviceId, (byte) 52, AustralianPost.Fid.UDSI);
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
				DcsProxy.setBooleanValue(deviceId, (byte) 52, AustralianPost.Fid.ACTIVATION, yesNo);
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
				DcsProxy.setOneCharacter(deviceId, (byte) 52, AustralianPost.Fid.CODE_MARK, value);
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
				DcsProxy.setStringValue(deviceId, (byte) 52, AustralianPost.Fid.UDSI, value);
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
		AustralianPost(Symbology symbology, String deviceId)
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

		/**
		 * These are field IDs used with facade 52. The private constructor leaves only the constants
		 * usable.
		 */
		static class Fid
		{
			/**
			 * ACTIVATION, CODE_MARK and UDSI have the same values in the other symbologies' Fid classes.
			 * The facade ID is what tells them apart.
			 */
			public static final byte ACTIVATION = (byte)0x40;
			public static final byte CODE_MARK = (byte)0x48;
			public static final byte UDSI = (byte)0xC0;

			final AustralianPost post;

			private Fid(AustralianPost post)
			{
				this.post = post;
			}
		}
	}

	/**
	 * API to configure the Symbology: Aztec symbology
	 * 
	 */
	public static class Aztec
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
				return DcsProxy.getBooleanValue(deviceId, (byte) 83, Aztec.Fid.ACTIVATION);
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
				return DcsProxy.getOneCharacter(deviceId, (byte) 83, Aztec.Fid.CODE_MARK);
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
				return DcsProxy.getBooleanValue(deviceId, (byte) 83, Aztec.Fid.GS1_128_EMULATION);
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
				return DcsProxy.getBooleanValue(deviceId, (byte) 83, Aztec.Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION);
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
				return DcsProxy.getBooleanValue(deviceId, (byte) 83, Aztec.Fid.RUNES);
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
				return DcsProxy.getBooleanValue(deviceId, (byte) 83, Aztec.Fid.STRUCTURED_APPEND);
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
				return DcsProxy.getStringValue(deviceId, (byte) 83, Aztec.Fid.UDSI);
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
				DcsProxy.setBooleanValue(deviceId, (byte) 83, Aztec.Fid.ACTIVATION, yesNo);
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
				DcsProxy.setOneCharacter(deviceId, (byte) 83, Aztec.Fid.CODE_MARK, value);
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
				DcsProxy.setBooleanValue(deviceId, (byte) 83, Aztec.Fid.GS1_128_EMULATION, yesNo);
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
				DcsProxy.setBooleanValue(deviceId, (byte) 83, Aztec.Fid.STRUCTURED_APPEND_HEADER_TRANSMISSION, yesNo);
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
				DcsProxy.setBooleanValue(deviceId, (byte) 83, Aztec.Fid.RUNES, yesNo);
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
				DcsProxy.setBooleanValue(deviceId, (byte) 83, Aztec.Fid.STRUCTURED_APPEND, yesNo);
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
				DcsProxy.setStringValue(deviceId, (byte) 83, Aztec.Fid.UDSI, value);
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
		Aztec(Symbology symbology, String deviceId)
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

		/**
		 * These are field IDs used with facade 83. Aztec has three fields here that the postal symbologies
		 * lack: structured append, runes and GS1-128 emulation.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = (byte)0x40;
			public static final byte STRUCTURED_APPEND = (byte)0x41;
			public static final byte RUNES = (byte)0x42;
			public static final byte GS1_128_EMULATION = (byte)0x43;
			public static final byte STRUCTURED_APPEND_HEADER_TRANSMISSION = (byte)0x46;
			public static final byte CODE_MARK = (byte)0x48;
			public static final byte UDSI = (byte)0xC0;

			final Aztec aztec;

			private Fid(Aztec aztec)
			{
				this.aztec = aztec;
			}
		}
	}

	/**
	 * API to configure the Symbology: BPO symbology
	 * 
	 */
	public static class Bpo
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
				return DcsProxy.getBooleanValue(deviceId, (byte) 50, Bpo.Fid.ACTIVATION);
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
				return DcsProxy.getBooleanValue(deviceId, (byte) 50, Bpo.Fid.CHECK_DIGIT_TRANSMISSION);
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
				return DcsProxy.getOneCharacter(deviceId, (byte) 50, Bpo.Fid.CODE_MARK);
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
				return DcsProxy.getStringValue(deviceId, (byte) 50, Bpo.Fid.UDSI);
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
				DcsProxy.setBooleanValue(deviceId, (byte) 50, Bpo.Fid.ACTIVATION, yesNo);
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
				DcsProxy.setOneCharacter(deviceId, (byte) 50, Bpo.Fid.CODE_MARK, value);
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
				DcsProxy.setBooleanValue(deviceId, (byte) 50, Bpo.Fid.CHECK_DIGIT_TRANSMISSION, yesNo);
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
				DcsProxy.setStringValue(deviceId, (byte) 50, Bpo.Fid.UDSI, value);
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
		Bpo(Symbology symbology, String deviceId)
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

		/**
		 * These are field IDs used with facade 50. CHECK_DIGIT_TRANSMISSION (0x54) is the one field Bpo
		 * adds over the other postal symbologies.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = (byte)0x40;
			public static final byte CODE_MARK = (byte)0x48;
			public static final byte CHECK_DIGIT_TRANSMISSION = (byte)0x54;
			public static final byte UDSI = (byte)0xC0;

			final Bpo bpo;

			private Fid(Bpo bpo)
			{
				this.bpo = bpo;
			}
		}
	}

	/**
	 * API to configure the Symbology: Canada Post symbology
	 * 
	 */
	public static class CanadaPost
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
				return DcsProxy.getBooleanValue(deviceId, (byte) 51, CanadaPost.Fid.ACTIVATION);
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
				return DcsProxy.getOneCharacter(deviceId, (byte) 51,  CanadaPost.Fid.CODE_MARK);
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
				return DcsProxy.getStringValue(deviceId, (byte) 51, CanadaPost.Fid.UDSI);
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
				DcsProxy.setBooleanValue(deviceId, (byte) 51, CanadaPost.Fid.ACTIVATION, yesNo);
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
				DcsProxy.setOneCharacter(deviceId, (byte) 51, CanadaPost.Fid.CODE_MARK, value);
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
				DcsProxy.setStringValue(deviceId, (byte) 51, CanadaPost.Fid.UDSI, value);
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
		CanadaPost(Symbology symbology, String deviceId)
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

		/**
		 * These are field IDs used with facade 51. They have the same values as the Australian Post
		 * fields; only the facade ID differs.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = (byte)0x40;
			public static final byte CODE_MARK = (byte)0x48;
			public static final byte UDSI = (byte)0xC0;

			final CanadaPost post;

			private Fid(CanadaPost post)
			{
				this.post = post;
			}
		}
	}

	/**
	 * API to configure the Dutch Post symbology. Its settings go to the device given by Symbology.
	 */
	public static class DutchPost
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		DutchPost(Symbology symbology, String deviceId)
		{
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

	/**
	 * Infomail settings in parameter file 57, with field ids 64 (activation), 72 (code mark) and -64
	 * (user defined symbology ID).
	 */
	public static class Infomail
	{
		/**
		 * Every DcsProxy call uses it, and only the constructor assigns it.
		 */
		private String deviceId = null;
		final Symbology symbology;


		/**
		 * Neither argument is checked, so a null deviceId is passed on as is.
		 */
		Infomail(Symbology symbology, String deviceId)
		{
			this.symbology = symbology;
			this.deviceId = deviceId;
		}


	   /**
	    *    <code>public boolean isEnabled()</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Returns whether Infomail is enabled or not.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>true if Infomail is enabled</li>
		*		<li>false if Infomail is disabled</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/  
		public boolean isEnabled()
		{
			boolean enabled;
			try {
				// File 57 is the only thing telling this apart from other symbologies using fields 64,
				// 72 and -64, such as HanXin in file 90.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 57, Infomail.Fid.ACTIVATION);
			} 
			catch (RemoteException ex) {
				// -10 is for a failed remote call and -11 for a JSON error. Other exceptions are not
				// caught.
				throw new SymbologyException(-10,"Failed on Infomail.isEnabled:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Infomail.isEnabled: "+ex.getMessage());
			}
			return enabled;
		}


		/**
	    *    <code>public String getCodeMark()</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		This method gets Infomail code mark. 
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>codemark</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getCodeMark()
		{
			String mark;
			try {
				// Nothing is cached, so each call asks the proxy again.
				mark = DcsProxy.getOneCharacter(deviceId, (byte) 57, Infomail.Fid.CODE_MARK);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Infomail.getCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Infomail.getCodeMark: "+ex.getMessage());
			}
			return mark;
		}	


		/**
	    *    <code>public String getUserDefinedSymbologyId()</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Gets Infomail user defined symbology ID.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>udsi</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getUserDefinedSymbologyId()
		{
			String udsi;
			try {
				// -64 as a signed byte has bit pattern 0xC0.
				udsi = DcsProxy.getStringValue(deviceId, (byte) 57, Infomail.Fid.UDSI);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Infomail.getUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Infomail.getUserDefinedSymbologyId: "+ex.getMessage());
			}
			return udsi;
		}


		/**
	    *    <code>public void setEnable(boolean enable)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *            This method activates or deactivates Infomail
	    *
	    *    <b>Notes</b>
	    *        	None
	    *
	    *    <b>Parameters</b>    
	    *		<ul>
	    *       <li>enable - set true to activate the bar code type
	    *               and set false to deactivate the bar code type</li>
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *    	None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setEnable(boolean enable)
		{
			try {
				// Targets the same ACTIVATION field that isEnabled reads.
				DcsProxy.setBooleanValue(deviceId, (byte) 57, Infomail.Fid.ACTIVATION, enable);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Infomail.setEnable:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Infomail.setEnable: "+ex.getMessage());
			}
		}


		/**
	    *    <code>public void setCodeMark(String mark)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets Infomail code mark
	    *
	    *    <b>Notes</b>
	    *       	None
	    *
	    *    <b>Parameters</b>
	    *		<ul>
	    *      <li>mark - code mark.</li>
	    *      </ul>
	    *
	    *    <b>returns</b>
	    *       None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setCodeMark(String mark)
		{
			try {
				// The mark is forwarded without any length check.
				DcsProxy.setOneCharacter(deviceId, (byte) 57, Infomail.Fid.CODE_MARK, mark);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Infomail.setCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Infomail.setCodeMark: "+ex.getMessage());
			}
		}	


		/**
	    *    <code>public void setUserDefinedSymbologyId(String id)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets Infomail user defined symbology ID
	    *
	    *    <b>Notes</b>
	    *         None
	    *
	    *    <b>Parameters</b>    
	    *     	<ul> 
	    *      <li>id - user defined symbology ID
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *        None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setUserDefinedSymbologyId(String id)
		{
			try {
				// Lengths 0 to 4 are accepted. The check comes first, so setStringValue runs only
				// after it returns. Exceptions from the check other than RemoteException and
				// JSONException are not wrapped.
				DcsProxy.validateStringLength(id, 0, 4, "Infomail.UserDefinedSymbologyId");
				// Writes the same -64 field that getUserDefinedSymbologyId reads.
				DcsProxy.setStringValue(deviceId, (byte) 57, Infomail.Fid.UDSI, id);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on Infomail.setUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on Infomail.setUserDefinedSymbologyId: "+ex.getMessage());
			}
		}

		/**
		 * Same ids as HanXin; file 57 keeps Infomail's fields apart.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = 64;
			public static final byte CODE_MARK = 72;
			public static final byte UDSI = -64;
			final Infomail infomail;

			private Fid(Infomail infomail)
			{
				this.infomail = infomail;
			}
		}
	}

	/**
	 * Intelligent Mail settings in parameter file 58. Field ids 64, 72 and -64 are shared with
	 * Infomail (file 57), HanXin (90) and DataBar OmniDirectional (79).
	 */
	public static class IntelligentMail
	{
		/**
		 * Passed first to every DcsProxy call and assigned only by the constructor.
		 */
		private String deviceId = null;
		final Symbology symbology;


		/**
		 * Both arguments are kept as given, with no null check.
		 */
		IntelligentMail(Symbology symbology, String deviceId)
		{
			this.symbology = symbology;
			this.deviceId = deviceId;
		}


	   /**
	    *    <code>public boolean isEnabled()</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Returns whether Intelligent Mail is enabled or not.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>true if Intelligent Mail is enabled</li>
		*		<li>false if Intelligent Mail is disabled</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/  
		public boolean isEnabled()
		{
			boolean enabled;
			try {
				// The field ids match Infomail's, so using 57 here instead of 58 would read Infomail's
				// activation field.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 58, IntelligentMail.Fid.ACTIVATION);
			} 
			catch (RemoteException ex) {
				// -10 wraps RemoteException and -11 wraps JSONException, with the original message
				// appended.
				throw new SymbologyException(-10,"Failed on IntelligentMail.isEnabled:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on IntelligentMail.isEnabled: "+ex.getMessage());
			}
			return enabled;
		}


		/**
	    *    <code>public String getCodeMark()</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		This method gets Intelligent Mail code mark. 
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>codemark</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getCodeMark()
		{
			String mark;
			try {
				// Asked of the proxy on each call, with nothing kept locally.
				mark = DcsProxy.getOneCharacter(deviceId, (byte) 58, IntelligentMail.Fid.CODE_MARK);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on IntelligentMail.getCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on IntelligentMail.getCodeMark: "+ex.getMessage());
			}
			return mark;
		}	


		/**
	    *    <code>public String getUserDefinedSymbologyId()</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Gets Intelligent Mail user defined symbology ID.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>udsi</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getUserDefinedSymbologyId()
		{
			String udsi;
			try {
				// -64 is a signed Java byte with bit pattern 0xC0.
				udsi = DcsProxy.getStringValue(deviceId, (byte) 58, IntelligentMail.Fid.UDSI);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on IntelligentMail.getUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on IntelligentMail.getUserDefinedSymbologyId: "+ex.getMessage());
			}
			return udsi;
		}


		/**
	    *    <code>public void setEnable(boolean enable)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *            This method activates or deactivates Intelligent Mail
	    *
	    *    <b>Notes</b>
	    *        	None
	    *
	    *    <b>Parameters</b>    
	    *		<ul>
	    *       <li>enable - set true to activate the bar code type
	    *               and set false to deactivate the bar code type</li>
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *    	None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setEnable(boolean enable)
		{
			try {
				// Writes the ACTIVATION field that isEnabled reads.
				DcsProxy.setBooleanValue(deviceId, (byte) 58, IntelligentMail.Fid.ACTIVATION, enable);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on IntelligentMail.setEnable:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on IntelligentMail.setEnable: "+ex.getMessage());
			}
		}


		/**
	    *    <code>public void setCodeMark(String mark)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets Intelligent Mail code mark
	    *
	    *    <b>Notes</b>
	    *       	None
	    *
	    *    <b>Parameters</b>
	    *		<ul>
	    *      <li>mark - code mark.</li>
	    *      </ul>
	    *
	    *    <b>returns</b>
	    *       None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setCodeMark(String mark)
		{
			try {
				// No length check is made on mark here.
				DcsProxy.setOneCharacter(deviceId, (byte) 58, IntelligentMail.Fid.CODE_MARK, mark);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on IntelligentMail.setCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on IntelligentMail.setCodeMark: "+ex.getMessage());
			}
		}	


		/**
	    *    <code>public void setUserDefinedSymbologyId(String id)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets Intelligent Mail user defined symbology ID
	    *
	    *    <b>Notes</b>
	    *         None
	    *
	    *    <b>Parameters</b>    
	    *     	<ul> 
	    *      <li>id - user defined symbology ID
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *        None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setUserDefinedSymbologyId(String id)
		{
			try {
				// The 0 to 4 length check precedes setStringValue. Exceptions from it other than
				// RemoteException and JSONException reach the caller unwrapped.
				DcsProxy.validateStringLength(id, 0, 4, "IntelligentMail.UserDefinedSymbologyId");
				// Same -64 field that getUserDefinedSymbologyId reads in file 58.
				DcsProxy.setStringValue(deviceId, (byte) 58, IntelligentMail.Fid.UDSI, id);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on IntelligentMail.setUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on IntelligentMail.setUserDefinedSymbologyId: "+ex.getMessage());
			}
		}

		/**
		 * Same ids as Infomail; file 58 keeps these fields apart.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = 64;
			public static final byte CODE_MARK = 72;
			public static final byte UDSI = -64;
			final IntelligentMail intelligentMail;

			private Fid(IntelligentMail intelligentMail)
			{
				this.intelligentMail = intelligentMail;
			}
		}
	}

	/**
	 * API to configure the Japan Post symbology. Its settings go to the device given by Symbology.
	 */
	public static class JapanPost
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		JapanPost(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the Planet symbology. Its settings go to the device given by Symbology.
	 */
	public static class Planet
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Planet(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the Postnet symbology. Its settings go to the device given by Symbology.
	 */
	public static class Postnet
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Postnet(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the Sweden Post symbology. Its settings go to the device given by Symbology.
	 */
	public static class SwedenPost
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		SwedenPost(Symbology symbology, String deviceId)
		{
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

	/**
	 * API to configure the TLC 39 symbology. Its settings go to the device given by Symbology.
	 */
	public static class Tlc39
	{
		///////////////////////////////////////////////////////////////////////////////////////
		// Constructor
		Tlc39(Symbology symbology, String deviceId)
		{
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

	/**
	 * Han Xin settings in parameter file 90. The field ids 64, 72 and -64 match the OmniDirectional
	 * ones, so the file number is what separates them.
	 */
	public static class HanXin
	{
		/**
		 * Passed first to every DcsProxy call and set only by the constructor.
		 */
		private String deviceId = null;
		final Symbology symbology;


		/**
		 * Stores both arguments unchecked.
		 */
		HanXin(Symbology symbology, String deviceId)
		{
			this.symbology = symbology;
			this.deviceId = deviceId;
		}


	   /**
	    *    <code>public boolean isEnabled();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Returns whether Han Xin is enabled or not.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>true if Han Xin is enabled</li>
		*		<li>false if Han Xin is disabled</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/  
		public boolean isEnabled()
		{
			boolean enabled;
			try {
				// File 90 must stay paired with HanXin's Fid, because the same field ids under file 79
				// address GS1 DataBar OmniDirectional.
				enabled = DcsProxy.getBooleanValue(deviceId, (byte) 90, HanXin.Fid.ACTIVATION);
			} 
			catch (RemoteException ex) {
				// RemoteException becomes code -10 and JSONException -11. Nothing else is caught.
				throw new SymbologyException(-10,"Failed on HanXin.isEnabled:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				// The message starts with the class and method, as in HanXin.isEnabled.
				throw new SymbologyException(-11,"Failed on HanXin.isEnabled: "+ex.getMessage());
			}
			return enabled;
		}


		/**
	    *    <code>public String getCodeMark();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		This method gets Han Xin code mark. 
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>codemark</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getCodeMark()
		{
			String mark;
			try {
				// Fetched from the proxy on every call and never cached.
				mark = DcsProxy.getOneCharacter(deviceId, (byte) 90, HanXin.Fid.CODE_MARK);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on HanXin.getCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on HanXin.getCodeMark: "+ex.getMessage());
			}
			return mark;
		}


		/**
	    *    <code>public String getUserDefinedSymbologyId();</code>
		*
		*    <pre>
		*    <b>Description</b>
		*		Gets Han Xin user defined symbology ID.
		* 
		*    <b>Notes</b>
		*         None
		*    
		*    <b>Parameters</b> 
	    *		none.
		*
		*    <b>returns</b>
		*    <ul>
		*      <li>udsi</li>
		*    </ul>
		*    
		*    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
		*	</pre>
		*/ 
		public String getUserDefinedSymbologyId()
		{
			String udsi;
			try {
				// -64 is a signed byte with bit pattern 0xC0.
				udsi = DcsProxy.getStringValue(deviceId, (byte) 90, HanXin.Fid.UDSI);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on HanXin.getUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on HanXin.getUserDefinedSymbologyId: "+ex.getMessage());
			}
			return udsi;
		}


		/**
	    *    <code>public void setEnable(boolean enable)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *            This method activates or deactivates Han Xin.
	    *
	    *    <b>Notes</b>
	    *        	None
	    *
	    *    <b>Parameters</b>    
	    *		<ul>
	    *       <li>enable - set true to activate the bar code type
	    *               and set false to deactivate the bar code type</li>
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *    	None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setEnable(boolean enable)
		{
			try {
				// Writes the ACTIVATION field read by isEnabled.
				DcsProxy.setBooleanValue(deviceId, (byte) 90, HanXin.Fid.ACTIVATION, enable);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on HanXin.setEnable:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on HanXin.setEnable: "+ex.getMessage());
			}
		}


		/**
	    *    <code>public void setCodeMark(String mark)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets Han Xin code mark
	    *
	    *    <b>Notes</b>
	    *       	None
	    *
	    *    <b>Parameters</b>
	    *		<ul>
	    *      <li>mark - code mark.</li>
	    *      </ul>
	    *
	    *    <b>returns</b>
	    *       None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setCodeMark(String mark)
		{
			try {
				// The mark gets no length check before setOneCharacter.
				DcsProxy.setOneCharacter(deviceId, (byte) 90, HanXin.Fid.CODE_MARK, mark);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on HanXin.setCodeMark:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on HanXin.setCodeMark: "+ex.getMessage());
			}
		}


		/**
	    *    <code>public void setUserDefinedSymbologyId(String id)</code>
	    *
	    *    <pre>
	    *    <b>Description</b>
	    *		Sets Han Xin user defined symbology ID
	    *
	    *    <b>Notes</b>
	    *         None
	    *
	    *    <b>Parameters</b>    
	    *     	<ul> 
	    *      <li>id - user defined symbology ID
	    *      </ul>
	    *    
	    *    <b>returns</b>
	    *        None
	    *
	    *    <b>Exceptions</b>
		*    <ul>
		*      <li>SymbologyException - on a RemoteException or JSONException</li>
		*    </ul>
	    *   </pre>
	    */
		public void setUserDefinedSymbologyId(String id)
		{
			try {
				// Length is checked against 0 to 4 before the write. An exception from the check other
				// than RemoteException or JSONException reaches the caller unwrapped.
				DcsProxy.validateStringLength(id, 0, 4, "HanXin.UserDefinedSymbologyId");
				// Field -64 in file 90, the same one getUserDefinedSymbologyId reads.
				DcsProxy.setStringValue(deviceId, (byte) 90, HanXin.Fid.UDSI, id);
			} 
			catch (RemoteException ex) {
				throw new SymbologyException(-10,"Failed on HanXin.setUserDefinedSymbologyId:"+ex.getMessage());
			} 
			catch (JSONException ex) {
				throw new SymbologyException(-11,"Failed on HanXin.setUserDefinedSymbologyId: "+ex.getMessage());
			}
		}

		/**
		 * Same ids as OmniDirectional; file 90 keeps HanXin's fields apart.
		 */
		static class Fid
		{
			public static final byte ACTIVATION = 64;
			public static final byte CODE_MARK = 72;
			public static final byte UDSI = -64;
			final HanXin hanXin;

			private Fid(HanXin hanXin)
			{
				this.hanXin = hanXin;
			}
		}
	}
}

package com.elrono.aidc;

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
    	codabar = new Symbology$Codabar(this, this.deviceId);
    	codablockA = new Symbology$CodablockA(this, this.deviceId);
    	codablockF = new Symbology$CodablockF(this, this.deviceId);
    	code11 = new Symbology$Code11(this, this.deviceId);
    	code128 = new Symbology$Code128(this, this.deviceId);
    	standard2Of5 = new Symbology$Standard2Of5(this, this.deviceId);
    	code39 = new Symbology$Code39(this, this.deviceId);
    	code93 = new Symbology$Code93(this, this.deviceId);
    	datamatrix = new Symbology$Datamatrix(this, this.deviceId);
    	interleaved2Of5 = new Symbology$Interleaved2Of5(this, this.deviceId);
    	matrix2Of5 = new Symbology$Matrix2Of5(this, this.deviceId);
    	maxicode = new Symbology$Maxicode(this, this.deviceId);
    	microPdf417 = new Symbology$MicroPdf417(this, this.deviceId);
    	msi = new Symbology$Msi(this, this.deviceId);
    	pdf417 = new Symbology$Pdf417(this, this.deviceId);
    	plessey = new Symbology$Plessey(this, this.deviceId);
    	qrCode = new Symbology$QrCode(this, this.deviceId);
    	gs1DataBarOmniDirectional = new Symbology$Gs1DataBarOmniDirectional(this, this.deviceId);
    	gs1DataBarExpanded = new Symbology$Gs1DataBarExpanded(this, this.deviceId);
    	gs1DataBarLimited = new Symbology$Gs1DataBarLimited(this, this.deviceId);
    	telepen = new Symbology$Telepen(this, this.deviceId);
    	gs1Composite = new Symbology$Gs1Composite(this, this.deviceId);
    	eanUpc = new Symbology$EanUpc(this, this.deviceId);
    	australianPost = new Symbology$AustralianPost(this, this.deviceId);
    	aztec = new Symbology$Aztec(this, this.deviceId);
    	bpo = new Symbology$Bpo(this, this.deviceId);
    	canadaPost = new Symbology$CanadaPost(this, this.deviceId);
    	dutchPost = new Symbology$DutchPost(this, this.deviceId);
    	infomail = new Symbology$Infomail(this, this.deviceId);
    	intelligentMail = new Symbology$IntelligentMail(this, this.deviceId);
    	japanPost = new Symbology$JapanPost(this, this.deviceId);
    	planet = new Symbology$Planet(this, this.deviceId);
    	postnet = new Symbology$Postnet(this, this.deviceId);
    	swedenPost = new Symbology$SwedenPost(this, this.deviceId);
    	tlc39 = new Symbology$Tlc39(this, this.deviceId);
    	hanXin = new Symbology$HanXin(this, this.deviceId);
    }
	
	///////////////////////////////////////////////////////////////////////////////////////
	// Members
		
	private String deviceId = null;
		
	/**
	 * API to configure the Codabar symbology
	 */	
	public final Symbology$Codabar codabar;

	/**
	 * API to configure the Codablock A symbology
	 */
    public final Symbology$CodablockA codablockA;

    /**
	 * API to configure the Codablock F symbology
	 */
    public final Symbology$CodablockF codablockF;
		
	/**
	 * API to configure the Code 11 symbology
	 */	
	public final Symbology$Code11 code11;

	/**
	 * API to configure the Code 128 symbology
	 */	
    public final Symbology$Code128 code128;
		
	/**
	 * API to configure the Standard 2 of 5 symbology
	 */	
    public final Symbology$Standard2Of5 standard2Of5;
		
	/**
	 * API to configure the Code 39 symbology
	 */	
    public final Symbology$Code39 code39;
		
	/**
	 * API to configure the Code 93 symbology
	 */	
    public final Symbology$Code93 code93;
		
	/**
	 * API to configure the Datamatrix symbology
	 */	
    public final Symbology$Datamatrix datamatrix;
		
	/**
	 * API to configure the Interleaved 2 of 5 symbology
	 */	
    public final Symbology$Interleaved2Of5 interleaved2Of5;
		
	/**
	 * API to configure the Matrix 2 of 5 symbology
	 */	
    public final Symbology$Matrix2Of5 matrix2Of5;
		
	/**
	 * API to configure the Maxicode symbology
	 */	
    public final Symbology$Maxicode maxicode;
		
	/**
	 * API to configure the Micro PDF417 symbology
	 */	
    public final Symbology$MicroPdf417 microPdf417;
		
	/**
	 * API to configure the MSI (Modified Plessey) symbology
	 */	
    public final Symbology$Msi msi;
	
	/**
	 * API to configure the PDF417 symbology
	 */	
    public final Symbology$Pdf417 pdf417;
		
	/**
	 * API to configure the Plessey symbology
	 */	
    public final Symbology$Plessey plessey;
	
	/**
	 * API to configure the QR Code symbology
	 */	
    public final Symbology$QrCode qrCode;
	
	/**
	 * API to configure the GS1 Databar Omni-directional symbology
	 */	
    public final Symbology$Gs1DataBarOmniDirectional gs1DataBarOmniDirectional;
	
	/**
	 * API to configure the GS1 Databar Expanded symbology
	 */	
    public final Symbology$Gs1DataBarExpanded gs1DataBarExpanded;
	
	/**
	 * API to configure the GS1 Databar Limited symbology
	 */	
    public final Symbology$Gs1DataBarLimited gs1DataBarLimited;
	
	/**
	 * API to configure the Telepen symbology
	 */	
    public final Symbology$Telepen telepen;
	
	/**
	 * API to configure the GS1 Composite symbology
	 */	
    public final Symbology$Gs1Composite gs1Composite;
	
	/**
	 * API to configure the EAN/UPC symbology
	 */	
    public final Symbology$EanUpc eanUpc;
	
	/**
	 * API to configure the Australian Post symbology
	 */	
    public final Symbology$AustralianPost australianPost;
	
	/**
	 * API to configure the Aztec symbology
	 */	
    public final Symbology$Aztec aztec;
	
	/**
	 * API to configure the BPO symbology
	 */	
    public final Symbology$Bpo bpo;
	
	/**
	 * API to configure the Canada Post symbology
	 */	
    public final Symbology$CanadaPost canadaPost;
	
	/**
	 * API to configure the Dutch Post symbology
	 */	
    public final Symbology$DutchPost dutchPost;
	
	/**
	 * API to configure the Infomail symbology
	 */	
    public final Symbology$Infomail infomail;
	
	/**
	 * API to configure the Intelligent Mail symbology
	 */	
    public final Symbology$IntelligentMail intelligentMail;
	
	/**
	 * API to configure the Japan Post symbology
	 */	
    public final Symbology$JapanPost japanPost;
	
	/**
	 * API to configure the Planet symbology
	 */	
    public final Symbology$Planet planet;
	
	/**
	 * API to configure the Postnet symbology
	 */	
    public final Symbology$Postnet postnet;
	
	/**
	 * API to configure the Sweden Post symbology
	 */	
    public final Symbology$SwedenPost swedenPost;
	
	/**
	 * API to configure the TLC 39 symbology
	 */	
    public final Symbology$Tlc39 tlc39;
	
	/**
	 * API to configure the Han Xin symbology
	 */	
    public final Symbology$HanXin hanXin; 
}

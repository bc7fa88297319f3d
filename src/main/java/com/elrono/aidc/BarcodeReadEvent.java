package com.elrono.aidc;

import java.util.EventObject;

/**
 * A BarcodeReadEvent object is created whenever a bar code is read by the
 * barcode scanner.
 * 
 */
public class BarcodeReadEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private static String tag = "BarcodeReadEvent";

	/**
	 * When BarcodeReader builds the event, a key missing from the service message arrives here as
	 * an empty string, not null.
	 */
	private String deviceId;	
	private String barcodeData;
	private String symbolgyId;
	private String symbologyName;
	private String usdi;
	private String aim;
	private String codeMark;
	/**
	 * Kept as the string the service sent; it is never parsed into a time value.
	 */
	private String timestamp;
	
	/**
	 * The constructor of the BarcodeReadEvent.
	 * 
	 * @param source 
	 * 			The barcode reader that sends out this BarcodeReadEvent. 
	 * @param strDeviceId
	 * 			The device ID from which this bar code is sent.
	 * @param strBarcode
	 * 			The data of the bar code. 
	 * @param strSymbId
	 * 			The symbology Id of the bar code. 
	 * @param strSymbName
	 * 			The symbology name of the bar code.  
	 * @param strUdsi
	 * 			The udsi value of the bar code.
	 * @param strAim
	 * 			The aim value of the bar code.
	 * @param strCodeMark
	 * 			The code mark of the bar code.
	 * @param strTimestamp
	 * 			The timestamp when this bar code is scanned. 	
	 */	
	public BarcodeReadEvent(BarcodeReader source, String strDeviceId, String strBarcode, String strSymbId, String strSymbName,
							String strUdsi, String strAim, String strCodeMark, String strTimestamp) {
		// EventObject keeps the source for getSource() and rejects a null source with
		// IllegalArgumentException.
		super(source);
		MyLog.d(tag, "Enter BarcodeReadEvent");
		MyLog.d(tag, "strDeviceId = " + strDeviceId);
		MyLog.d(tag, "strBarcode = " + strBarcode);
		MyLog.d(tag, "strSymbId = " + strSymbId);
		MyLog.d(tag, "strSymbName = " + strSymbName);
		MyLog.d(tag, "strUdsi = " + strUdsi);
		MyLog.d(tag, "strAim = " + strAim);
		MyLog.d(tag, "strCodeMark = " + strCodeMark);
		MyLog.d(tag, "strTimestamp = " + strTimestamp);
		
		deviceId = strDeviceId;
		barcodeData = strBarcode;
		symbolgyId = strSymbId;
		symbologyName = strSymbName;	
		usdi = strUdsi;
		aim = strAim;
		codeMark = strCodeMark;
		timestamp = strTimestamp;
		MyLog.d(tag, "Exit BarcodeReadEvent");
	}
	
	/**
	 * Returns the device ID from which this bar code is sent.
	 * 
	 * @return The deviceID of this bar code.
	 */
	public String getDeviceId() {
		return deviceId;
	}
	
    /**
     * Returns the data of this bar code.
     * 
     * @return The data of this bar code.
     */
	public String getBarcodeData() {
		return barcodeData;
	}
	
	/**
	 * Returns the symbology Id of this bar code.
	 * 
	 * @return The symbology Id of this bar code.
	 */
	public String getSymbolgyId() {
		return symbolgyId;
	}
	
	/**
	 * Returns the symbology name of this bar code.
	 * 
	 * @return The symbology name of this bar code.
	 */
	public String getSymbologyName() {
		return symbologyName;
	}
	
	/**
	 * Holds the value of the "udsi" key in the event's barcode object, or empty if that key was
	 * absent.
	 */
	public String getUsdi() {
		return usdi;
	}
	
	/**
	 * Holds the value of the "aim" key in the event's barcode object, or empty if that key was
	 * absent.
	 */
	public String getAim() {
		return aim;
	}

	/**
	 * Holds the value of the "codemark" key in the event's barcode object, or empty if that key
	 * was absent.
	 */
	public String getCodeMark() {
		return codeMark;
	}
	
    /**
     * Returns the timestamp when this bar code is scanned.
     * 
     * @return The timestamp when this bar code is scanned.
     */
	public String getTimestamp() {
		return timestamp;
	}
}

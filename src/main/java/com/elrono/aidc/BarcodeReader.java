package com.elrono.aidc;

import android.os.RemoteException;

import com.elrono.datacollectionservice.IDataCollectionListener;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 
 * The BarcodeReader provides access to the barcode scanner device. A
 * barcode scanner device must be opened using the BarcodeReader constructor
 * BarcodeReader(). Once opened, a barcode device may be controlled using the
 * set* commands. To receive barcode events, register a BarcodeReadListener
 * using addBarcodeReadListener. When a barcode is read by the scanner,
 * BarcodeReadListener(s) receive a BarcodeReadEvent containing the decoded
 * barcode data.
 * 
 * 
 */

public class BarcodeReader {
  static String tag = "BarcodeReader";

  private static final String BARCODE = "barcode";
  private static final String BARCODE_EVENT = "scanner.barcodeEvent";
  private static final String DATA = "data";
  private static final String DEVICE = "device";
  private static final String EMPTY_STRING = "";
  private static final String METHOD = "method";
  private static final String PARAMS = "params";
  private static final String SYMBOLOGY_ID = "symbologyId";
  private static final String SYMBOLOGY_NAME = "symbology";
  private static final String UDSI = "udsi";
  private static final String AIM = "aim";
  private static final String CODE_MARK = "codemark";
  private static final String TIMESTAMP = "timestamp";
  
  /**
   * This is a constant to represent the scanner. The scanner is the default
   * device.
   */
  public static final String INTERNAL = "Internal";

  /**
   * Process-wide count of open readers. initDCS refuses a new reader with code -4 while this is
   * above zero. close() and onServiceDisconnected reset it to 0 rather than decrementing it.
   */
  static int numberOfBarcodeInstance = 0;

  /**
   * Binder callback registered with the service in initDCS and unregistered in close().
   */
  private IDataCollectionListener idcListener = null;

  private String bcDeviceId = null;

  /**
   * Guarded by synchronizing on the vector itself. Events arrive on a binder thread while add and
   * remove come from application threads.
   */
  private Vector<BarcodeReadListener> vectorBarcodeReadListeners = new Vector<BarcodeReadListener>();

  /**
   * Both are created only after initDCS succeeds, so a refused open builds neither.
   */
  public final Symbology symbology;
  public final SymbologyOptions symbologyOptions;

  /**
   * This is the constructor for the BarcodeReader class. This constructor opens
   * the scanner device allowing the other BarcodeReader methods to be called.
   * 
   *         If the scanner can not be opened by the Data Collection Service a
   *         BarcodeReaderException is thrown.
   * 
   */
  public BarcodeReader() throws BarcodeReaderException {

    // INTERNAL is the only device name the other constructor accepts.
    this.bcDeviceId = BarcodeReader.INTERNAL;

    // initialize data collection service
    initDCS();
    // create symbology
    symbology = new Symbology(bcDeviceId);
    // create symbology option
    symbologyOptions = new SymbologyOptions(bcDeviceId);
  }

  /**
   * This is the constructor for the BarcodeReader class. This constructor opens
   * the scanner device allowing the other BarcodeReader methods to be called.
   * 
   *         If the device name is not INTERNAL or the scanner can not be opened
   *         by the Data Collection Service a BarcodeReaderException is thrown.
   */

  public BarcodeReader(String strDeviceName) throws BarcodeReaderException {
    // Check device name
    if (!strDeviceName.equals(BarcodeReader.INTERNAL)) {
      // Any other name is rejected with -3 before the service is touched. A null name throws
      // NullPointerException from equals.
      throw new BarcodeReaderException(-3,
          DcsProxy.getErrorMessage(-3));
    }
    
    this.bcDeviceId = strDeviceName;

	initDCS();
    symbology = new Symbology(bcDeviceId);
    symbologyOptions = new SymbologyOptions(bcDeviceId);
  }

  /**
   * This private method is a helper method to handle the initialization of the Data
   * Collection Service. This method throws a BarcodeReaderException if the
   * dataCollectionService is not connected or if a BarcodeReader instance
   * already exists.
   * 
   */

  private void initDCS() throws BarcodeReaderException {
    // Order matters: the instance check, then the service check, then listener registration, then
    // the increment. A failure at any step leaves the count unchanged.
    MyLog.d(tag, "Enter initDCS()");
    
    // Check if there is already a BarcodeReader instance created
    if (numberOfBarcodeInstance > 0) {
      MyLog.d(tag, "numberOfBarcodeInstance > 0, throw exception");
      throw new BarcodeReaderException(-4,
          DcsProxy.getErrorMessage(-4));      
    }

    if (null == AidcManager.dataCollectionService) {
      MyLog.d(tag,"dataCollectionService == null");
      throw new BarcodeReaderException(-10,
          "The dataCollectionService is not connected.");
    }

    // Initialize the IDataCollectionListener
    idcListener = new IDataCollectionListener.Stub() {
      // Runs on a binder thread. Only a "method" of "scanner.barcodeEvent" is forwarded, and other
      // methods are ignored. For example,
      // {"method":"scanner.barcodeEvent","params":{"device":"Internal","barcode":{"data":"12345"}}}
      // yields an event with data "12345" and every other field empty.
      @Override
      public void handleEvent(String eventString) throws RemoteException {
    	MyLog.d(tag,"Enter handleEvent");
        try {
          // Transfer the string to JSONObject
          MyLog.d(tag, "eventString = " + eventString);
          JSONObject responseJson = new JSONObject(eventString);
          MyLog.d(tag, "event Type = " + responseJson.getString(METHOD));
          // Check the type of the event
          if (responseJson.getString(METHOD).equals(BARCODE_EVENT)) {
            // Get the params from the event
        	MyLog.d(tag,"get paramsObj");
            JSONObject paramsObj = responseJson.getJSONObject(PARAMS);
            // Process the barcode data
        	MyLog.d(tag,"call sendBarcodeData");
            sendBarcodeData(paramsObj);
          } else {
        	MyLog.d(tag,"eventType != BARCODE_EVENT");
		  }
        } catch (JSONException e1) {
          e1.printStackTrace();
        } 
        MyLog.d(tag,"Exit handleEvent");
      }// Handle Event
    };

    if (null == idcListener) {
      MyLog.d(tag, "idcListener == null");
    } else {
      MyLog.d(tag, "idcListener != null");
    }  
    
    // Add data collection listener to listen the DataCollection event.
    try {
      MyLog.d(tag, "set addDataCollectionListener");
      AidcManager.dataCollectionService.addDataCollectionListener(idcListener);
    } catch (RemoteException e) {
      throw new BarcodeReaderException(-10,
          "Failed on addDataCollectionListener:" + e.getMessage());
    }
    // Reached only after registration succeeded.
    numberOfBarcodeInstance++;
    MyLog.d(tag,"numberOfBarcodeInstance = " + numberOfBarcodeInstance);
    MyLog.d(tag,"Exit initDCS()");
  }
  
  /**
   * This is an internal method used to handle internal BarcodeReadEvent
   * generation. Problems with the data from JSON are logged.
   * 
   * @param paramsObj
   *        The params object from JSON.
   *   
   */  
  final void sendBarcodeData(JSONObject paramsObj) {
	int size = 0;  
	MyLog.d(tag,"Enter sendBarcodeData"); 
    BarcodeReadEvent bcrEvent = null;
    String deviceId = EMPTY_STRING;
    String barcodeData = EMPTY_STRING;
    String symbolId = EMPTY_STRING;
    String symbolName = EMPTY_STRING;
    String udsi = EMPTY_STRING;
    String aim = EMPTY_STRING;
    String codemark = EMPTY_STRING;
    String timestamp = EMPTY_STRING;
    // The whole delivery happens while holding the vector lock. Listeners run synchronously on the
    // binder thread, and add or remove calls from other threads wait until delivery ends.
    synchronized (vectorBarcodeReadListeners) {
      size = vectorBarcodeReadListeners.size();
      // With no listeners, the params are not parsed at all.
      if (size > 0) {
    	MyLog.d(tag,"size > 0");
        JSONObject barcodeArray = null;

        // Every key is optional and keeps its empty default when absent. A JSONException partway
        // through keeps the values read so far and leaves later ones empty.
        try {
          if (paramsObj.has(DEVICE)) {
            deviceId = paramsObj.getString(DEVICE);
          }
          if (paramsObj.has(BARCODE)) {
            barcodeArray = paramsObj.getJSONObject(BARCODE);
          }
          if (barcodeArray.has(DATA)) {
            barcodeData = barcodeArray.getString(DATA);
            MyLog.d(tag,"barcodeData = " + barcodeData);
          }
          if (barcodeArray.has(SYMBOLOGY_ID)) {
            symbolId = barcodeArray.getString(SYMBOLOGY_ID);
          }
          if (barcodeArray.has(SYMBOLOGY_NAME)) {
            symbolName = barcodeArray.getString(SYMBOLOGY_NAME);
          }
          if (barcodeArray.has(UDSI)) {
            udsi = barcodeArray.getString(UDSI);
          }
          if (barcodeArray.has(AIM)) {
            aim = barcodeArray.getString(AIM);
          }
          if (barcodeArray.has(CODE_MARK)) {
            codemark = barcodeArray.getString(CODE_MARK);
          }
          if (barcodeArray.has(TIMESTAMP)) {
            timestamp = barcodeArray.getString(TIMESTAMP);
          }

        } catch (JSONException e) {
          MyLog.d(tag, "from JSONException");
          e.printStackTrace();
        }
        // An event is raised only when there is non-empty data. A message with missing or empty
        // "data" is dropped silently.
        if (barcodeData.length() > 0) {
          MyLog.d(tag,"barcodeData.length() > 0 ");
          // Create a BarcodeReadEvent object
          bcrEvent = new BarcodeReadEvent(this, deviceId, barcodeData, symbolId,
        		  							symbolName, udsi, aim, codemark, timestamp);
          //send barcode event to all the listeners
          if (null != bcrEvent) {
        	MyLog.d(tag,"bcrEvent != null"); 
            BarcodeReadListener[] listeners =
                vectorBarcodeReadListeners.toArray(new BarcodeReadListener[size]);
            for (int i = 0; i < size; i++) {
              MyLog.d(tag, "i = " + i);
              BarcodeReadListener listener = listeners[i];
              listener.barcodeRead(bcrEvent);      
            }
          }
        }
      }
    }
	MyLog.d(tag,"Exit sendBarcodeData");
  }

  /**
   * This method adds a BarcodeReadListener.
   * 
   * @param listener
   *        A listener or object of type BarcodeReadListener to be registered to
   *        receive barcode events. A null parameter value will cause a
   *        BarcodeReaderException to be thrown. If the same
   *        BarcodeReadListener has already been added, it is not added again.
   * 
   */
  public void addBarcodeReadListener(BarcodeReadListener listener) throws BarcodeReaderException {
    if (null != listener) {
      synchronized (vectorBarcodeReadListeners) {
        // A duplicate add does nothing, so each listener receives an event once.
        if (!vectorBarcodeReadListeners.contains(listener)) {
          vectorBarcodeReadListeners.addElement(listener);
        }
      }
    } else {
      throw new BarcodeReaderException(-5,
          DcsProxy.getErrorMessage(-5));
    }
  }

  /**
   * This method removes a BarcodeReadListener.
   * 
   * @param listener
   *        The BarcodeReadListener to be removed from those BarcodeReadListener
   *        already registered for barcode events. A null parameter value
   *        will cause a BarcodeReaderException to be thrown.
   * 
   */
  public void removeBarcodeReadListener(BarcodeReadListener listener) throws BarcodeReaderException {
    if (null != listener) {
      synchronized (vectorBarcodeReadListeners) {
        // Removing a listener that was never added does nothing.
        vectorBarcodeReadListeners.remove(listener);
      }// synchronized
    } else {
      throw new BarcodeReaderException(-5,
          DcsProxy.getErrorMessage(-5));
    }
  }

  /**
   * The setScannerEnable() method enables or disables the scanner device.
   * 
   * @param enableScanner 
   *        Sets the scanner enabled or disabled.
   * 
   */
  public void setScannerEnable(boolean enableScanner)  throws BarcodeReaderException {
    try {
      // isScannerEnabled reads this setting through the same byte pair. Change both methods
      // together.
      DcsProxy.setBooleanValue(bcDeviceId,
                  (byte) 112,
                  (byte) 65,
                  enableScanner);
    } catch (RemoteException e) {
      // All service calls here map RemoteException to -10 and JSONException to -11.
      throw new BarcodeReaderException(-10,
          "Failed on setDeviceEnable:" + e.getMessage());
    } catch (JSONException e) {
      throw new BarcodeReaderException(-11,
          "Failed on setBooleanValue: " + e.getMessage());
	}
  }

  /**
   * The isScannerEnabled() method determines whether or not the scanner device is 
   * enabled or disabled. 
   * 
   *        true - indicates that the scanner device is enabled.
   *        
   *        false - indicates that the scanner device is disabled.
  */
  public boolean isScannerEnabled() throws BarcodeReaderException {
    try {
      return DcsProxy.getBooleanValue(bcDeviceId,
                (byte) 112,
                (byte) 65);
    } catch (RemoteException e) {
      throw new BarcodeReaderException(-10,
          "Failed on isDeviceEnabled:" + e.getMessage());
    } catch (JSONException e) {
      throw new BarcodeReaderException(-11,
          "Failed on isDeviceEnabled: " + e.getMessage());
    } 
  }

  /**
   * The setScannerOn() method sets the scanner trigger on or off. This method
   * returns immediately. When a barcode is decoded by the data collection
   * service, notification is provided to the BarcodeReadListener(s)
   * previously registered for barcode events.
   * @param bTriggerOn
   *        true to turn the scanner on, false to turn it off.
   */
  public void setScannerOn(boolean bTriggerOn)  throws BarcodeReaderException {
	MyLog.d(tag,"Ener setScannerOn");  
    try {
      // Returns without waiting for a decode. Results reach listeners later through handleEvent.
      DcsProxy.setTrigger(bcDeviceId, bTriggerOn);            
	} catch (RemoteException e) {
      throw new BarcodeReaderException(-10,
              "Failed on setTriggerOn:" + e.getMessage());
    } catch (JSONException e) {
      throw new BarcodeReaderException(-11,
              "Failed on setTriggerOn: " + e.getMessage());
    }
    MyLog.d(tag,"Exit setScannerOn"); 
  }

  /**
   * The close() method closes the scanner device.
   * 
   * 
   */
  public void close() {
	
    MyLog.d(tag,"Enter Close");
    
    // After close, this instance is finished: its listener vector is gone. A new BarcodeReader
    // must be constructed to scan again.
    try {
      if (null != idcListener) {
        AidcManager.dataCollectionService.removeDataCollectionListener(idcListener);
      }
    } catch (RemoteException e) {
    	// A failed unregister is only logged, so close still resets the count and allows a new
    	// reader.
    	MyLog.d(tag,"Got RemoteException");
        e.printStackTrace();
    }
    idcListener = null;

    numberOfBarcodeInstance = 0;
    vectorBarcodeReadListeners = null;
    MyLog.d(tag,"Exit Close");
  }  
}

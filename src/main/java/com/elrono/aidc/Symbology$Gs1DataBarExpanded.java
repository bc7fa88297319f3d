package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * GS1 DataBar Expanded settings, stored in parameter file 79
 * (field 66: activation, 74: code mark, -62: user defined symbology ID).
 */
public class Symbology$Gs1DataBarExpanded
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
	Symbology$Gs1DataBarExpanded(Symbology symbology, String deviceId)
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

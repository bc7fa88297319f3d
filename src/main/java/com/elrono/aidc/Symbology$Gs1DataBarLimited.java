package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * GS1 DataBar Limited settings in parameter file 79, using the field ids in
 * Symbology$Gs1DataBarLimited$Fid: 65 activation, 73 code mark, -63 user defined symbology ID.
 */
public class Symbology$Gs1DataBarLimited
{
	/**
	 * Every DcsProxy call takes this id first, and only the constructor sets it.
	 */
	private String deviceId = null;
	final Symbology symbology;
	
	
	/**
	 * Stores both arguments as given. Nothing is read from the device until a method is called.
	 */
	Symbology$Gs1DataBarLimited(Symbology symbology, String deviceId)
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
			enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79, Symbology$Gs1DataBarLimited$Fid.ACTIVATION);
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
			mark = DcsProxy.getOneCharacter(deviceId, (byte) 79, Symbology$Gs1DataBarLimited$Fid.CODE_MARK);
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
			udsi = DcsProxy.getStringValue(deviceId, (byte) 79, Symbology$Gs1DataBarLimited$Fid.UDSI);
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
			DcsProxy.setOneCharacter(deviceId, (byte) 79, Symbology$Gs1DataBarLimited$Fid.CODE_MARK, mark);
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
			DcsProxy.setBooleanValue(deviceId, (byte) 79, Symbology$Gs1DataBarLimited$Fid.ACTIVATION, enable);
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
			DcsProxy.setStringValue(deviceId, (byte) 79, Symbology$Gs1DataBarLimited$Fid.UDSI, id);
		} 
		catch (RemoteException ex) {
			throw new SymbologyException(-10,"Failed on Gs1DataBarLimited.setUserDefinedSymbologyId:"+ex.getMessage());
		} 
		catch (JSONException ex) {
			throw new SymbologyException(-11,"Failed on Gs1DataBarLimited.setUserDefinedSymbologyId: "+ex.getMessage());
		}
	}

}

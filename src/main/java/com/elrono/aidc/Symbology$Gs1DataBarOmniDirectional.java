package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * GS1 DataBar OmniDirectional settings in parameter file 79. Field ids come from
 * Symbology$Gs1DataBarOmniDirectional$Fid (64, 72, -64), the lowest of the three DataBar sets.
 */
public class Symbology$Gs1DataBarOmniDirectional
{
	/**
	 * Sent with every call and assigned only in the constructor.
	 */
	private String deviceId = null;
	final Symbology symbology;
	
	
	/**
	 * No check is made on either argument, so a null deviceId is stored and passed on.
	 */
	Symbology$Gs1DataBarOmniDirectional(Symbology symbology, String deviceId)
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
			enabled = DcsProxy.getBooleanValue(deviceId, (byte) 79, Symbology$Gs1DataBarOmniDirectional$Fid.ACTIVATION);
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
			mark = DcsProxy.getOneCharacter(deviceId, (byte) 79, Symbology$Gs1DataBarOmniDirectional$Fid.CODE_MARK);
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
			udsi = DcsProxy.getStringValue(deviceId, (byte) 79, Symbology$Gs1DataBarOmniDirectional$Fid.UDSI);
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
			DcsProxy.setOneCharacter(deviceId, (byte) 79, Symbology$Gs1DataBarOmniDirectional$Fid.CODE_MARK, mark);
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
			DcsProxy.setBooleanValue(deviceId, (byte) 79, Symbology$Gs1DataBarOmniDirectional$Fid.ACTIVATION, enable);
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
			DcsProxy.setStringValue(deviceId, (byte) 79, Symbology$Gs1DataBarOmniDirectional$Fid.UDSI, id);
		} 
		catch (RemoteException ex) {
			throw new SymbologyException(-10,"Failed on Gs1DataBarOmniDirectional.setUserDefinedSymbologyId:"+ex.getMessage());
		} 
		catch (JSONException ex) {
			throw new SymbologyException(-11,"Failed on Gs1DataBarOmniDirectional.setUserDefinedSymbologyId: "+ex.getMessage());
		}
	}
	
}

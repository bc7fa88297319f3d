package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Han Xin settings in parameter file 90. The field ids 64, 72 and -64 match the OmniDirectional
 * ones, so the file number is what separates them.
 */
public class Symbology$HanXin
{
	/**
	 * Passed first to every DcsProxy call and set only by the constructor.
	 */
	private String deviceId = null;
	final Symbology symbology;
	
	
	/**
	 * Stores both arguments unchecked.
	 */
	Symbology$HanXin(Symbology symbology, String deviceId)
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
			enabled = DcsProxy.getBooleanValue(deviceId, (byte) 90, Symbology$HanXin$Fid.ACTIVATION);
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
			mark = DcsProxy.getOneCharacter(deviceId, (byte) 90, Symbology$HanXin$Fid.CODE_MARK);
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
			udsi = DcsProxy.getStringValue(deviceId, (byte) 90, Symbology$HanXin$Fid.UDSI);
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
			DcsProxy.setBooleanValue(deviceId, (byte) 90, Symbology$HanXin$Fid.ACTIVATION, enable);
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
			DcsProxy.setOneCharacter(deviceId, (byte) 90, Symbology$HanXin$Fid.CODE_MARK, mark);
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
			DcsProxy.setStringValue(deviceId, (byte) 90, Symbology$HanXin$Fid.UDSI, id);
		} 
		catch (RemoteException ex) {
			throw new SymbologyException(-10,"Failed on HanXin.setUserDefinedSymbologyId:"+ex.getMessage());
		} 
		catch (JSONException ex) {
			throw new SymbologyException(-11,"Failed on HanXin.setUserDefinedSymbologyId: "+ex.getMessage());
		}
	}
	
}

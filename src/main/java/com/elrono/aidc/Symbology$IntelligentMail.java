package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Intelligent Mail settings in parameter file 58. Field ids 64, 72 and -64 are shared with
 * Infomail (file 57), HanXin (90) and DataBar OmniDirectional (79).
 */
public class Symbology$IntelligentMail
{
	/**
	 * Passed first to every DcsProxy call and assigned only by the constructor.
	 */
	private String deviceId = null;
	final Symbology symbology;
	
	
	/**
	 * Both arguments are kept as given, with no null check.
	 */
	Symbology$IntelligentMail(Symbology symbology, String deviceId)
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
			enabled = DcsProxy.getBooleanValue(deviceId, (byte) 58, Symbology$IntelligentMail$Fid.ACTIVATION);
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
			mark = DcsProxy.getOneCharacter(deviceId, (byte) 58, Symbology$IntelligentMail$Fid.CODE_MARK);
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
			udsi = DcsProxy.getStringValue(deviceId, (byte) 58, Symbology$IntelligentMail$Fid.UDSI);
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
			DcsProxy.setBooleanValue(deviceId, (byte) 58, Symbology$IntelligentMail$Fid.ACTIVATION, enable);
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
			DcsProxy.setOneCharacter(deviceId, (byte) 58, Symbology$IntelligentMail$Fid.CODE_MARK, mark);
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
			DcsProxy.setStringValue(deviceId, (byte) 58, Symbology$IntelligentMail$Fid.UDSI, id);
		} 
		catch (RemoteException ex) {
			throw new SymbologyException(-10,"Failed on IntelligentMail.setUserDefinedSymbologyId:"+ex.getMessage());
		} 
		catch (JSONException ex) {
			throw new SymbologyException(-11,"Failed on IntelligentMail.setUserDefinedSymbologyId: "+ex.getMessage());
		}
	}	
	
}

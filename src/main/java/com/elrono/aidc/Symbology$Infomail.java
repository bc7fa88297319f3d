package com.elrono.aidc;

import android.os.RemoteException;

import org.json.JSONException;

/**
 * Infomail settings in parameter file 57, with field ids 64 (activation), 72 (code mark) and -64
 * (user defined symbology ID).
 */
public class Symbology$Infomail
{
	/**
	 * Every DcsProxy call uses it, and only the constructor assigns it.
	 */
	private String deviceId = null;
	final Symbology symbology;
	
	
	/**
	 * Neither argument is checked, so a null deviceId is passed on as is.
	 */
	Symbology$Infomail(Symbology symbology, String deviceId)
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
			enabled = DcsProxy.getBooleanValue(deviceId, (byte) 57, Symbology$Infomail$Fid.ACTIVATION);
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
			mark = DcsProxy.getOneCharacter(deviceId, (byte) 57, Symbology$Infomail$Fid.CODE_MARK);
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
			udsi = DcsProxy.getStringValue(deviceId, (byte) 57, Symbology$Infomail$Fid.UDSI);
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
			DcsProxy.setBooleanValue(deviceId, (byte) 57, Symbology$Infomail$Fid.ACTIVATION, enable);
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
			DcsProxy.setOneCharacter(deviceId, (byte) 57, Symbology$Infomail$Fid.CODE_MARK, mark);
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
			DcsProxy.setStringValue(deviceId, (byte) 57, Symbology$Infomail$Fid.UDSI, id);
		} 
		catch (RemoteException ex) {
			throw new SymbologyException(-10,"Failed on Infomail.setUserDefinedSymbologyId:"+ex.getMessage());
		} 
		catch (JSONException ex) {
			throw new SymbologyException(-11,"Failed on Infomail.setUserDefinedSymbologyId: "+ex.getMessage());
		}
	}	
	
}

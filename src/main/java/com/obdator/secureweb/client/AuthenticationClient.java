package com.obdator.secureweb.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Library side binder that contacts authentication service.  Once
 * authenticated it provides callbacks for functions to verify if it's authenticated.
 * 
 * 
 */
class AuthenticationClient {

	/** 
	 * Stores the context (shared amongst all client instances).
	 */
	static Context m_context = null;

	/** our tag for use with logging */
	private static final String TAG = "SecureWebClient";

	/** the webroot secure web authentication action */
	private static final String DEFAULT_ACTION = "com.obdator.secureweb.AUTHENTICATION_SERVICE";

	/** the SecureWeb app; newer Android binds services by explicit intents only */
	private static final String SECUREWEB_PACKAGE = "com.obdator.secureweb";

	/** register for messaging with service */
	private static final int MSG_REGISTER_CLIENT = 1;
	
	/** unregister from service for messaging with service */
	private static final int MSG_UNREGISTER_CLIENT = 2;
	
	/** service authentication results available to us */
    private static final int MSG_AUTH_RESULTS = 3;
    
    /** authentication was successful, do nothing */
    private static final int RESULT_CODE_SUCCESS = 0;
    
    /** invalid package */
    private static final int RESULT_CODE_INVALID_PACKAGE = 1;
    
    /** version mismatch between library and service */
    private static final int RESULT_CODE_VERSION_MISMATCH = 2;
	
	/** we have an established service */
	Messenger m_service = null;

	/** we are bound to the service */
	boolean m_isBound = false;

	/** if true we have verified client identity (and have the service for statuses) */
	boolean m_authenticated = false;
	
	/** callback for higher level private secure web API communication */
	CallbacksSecureWeb m_callback;

	/** client incoming messages (from service) */
	final Messenger m_messenger = new Messenger(new IncomingHandler());

	/** client side service connection **/
	private ServiceConnection m_connect = new ServiceConnection() {

		// The originator is the package name, encrypted and then Base64 encoded. If send throws
		// RemoteException, it is dropped: no result arrives and m_authenticated stays false.
		private void authenticate() {

			try {
				Message msg = Message.obtain(null, MSG_REGISTER_CLIENT);
				// replyTo lets the service send MSG_AUTH_RESULTS back to IncomingHandler.
				msg.replyTo = m_messenger;
				Bundle data = new Bundle();
				Crypto crypto = new Crypto("secureweb");
                data.putString("originator", crypto.encryptAsBase64(m_context.getPackageName().getBytes()));
                data.putInt("version", 3);
				
				// In compatibility mode the flag is left out of the bundle, not sent as false.
				if(!Category.sotiCompatibilityMode){
                    data.putBoolean("useCorrectedLogic", true);
                }
				
				msg.setData(data);
				m_service.send(msg);
			} catch (RemoteException e) {

			}

		}

		@Override
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // m_service must be set before authenticate(), which sends through it.
            m_service = new Messenger(service);
            authenticate();
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // m_service is cleared first, so doUnbindService skips the unregister message and only
            // unbinds.
            m_service = null;
			m_authenticated = false;
			doUnbindService();
        }
    };

	/** client side incoming handler (from service) **/
	private class IncomingHandler extends Handler {
		/**
		 * This handler is created with the field initializer, so it binds to the constructing
		 * thread's Looper. The client must be built on a thread that has one.
		 */
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_AUTH_RESULTS:
				final Message msgResults = msg;
				{
					int resultCode = msgResults.arg1;
					Log.v(TAG, "Authentication complete: (" + resultCode + ")");
					// set our status
					
					if (resultCode == RESULT_CODE_SUCCESS) {
						m_authenticated = true;
						// authenticated: the host can now apply its settings
						if (m_callback != null) {
							m_callback.onRefresh();
						}
					} else {
						m_authenticated = false;
						
						// Only a version mismatch calls serviceBindingFailed; an invalid package
						// unbinds silently.
						if (resultCode == RESULT_CODE_VERSION_MISMATCH)
						{
						    if (m_callback != null)
						    {
						        m_callback.serviceBindingFailed();
						        Log.d(TAG, "callback.serviceBindingFailed()");
						    }
						}
						
						// we aren't authenticated - unbind the service
						doUnbindService();
					}
					
				}
				break;
			default:
				super.handleMessage(msg);
			}
		}

	}

	public AuthenticationClient(Context context) {
		// The context is static, so each new instance replaces it for all instances.
		AuthenticationClient.m_context = context;
	}

    /**
     * Bind the service.  If the calling package is authenticated the
     * service will remain bound otherwise it will fail.
     * 
     * 
     * RULES: SecureWeb_Lib -> binds to com.obdator.secureweb.
     * AUTHENTICATION_SERVICE
     */
	public void doBindService() {
		// update the provider authority
		SecureWebContract.updateProviderAuthority("com.obdator.secureweb.provider");
        // The service is found by action within the SecureWeb app. doUnbindService relies on m_isBound to decide
        // whether to unbind.
        AuthenticationClient.m_context.bindService(new Intent(
                AuthenticationClient.DEFAULT_ACTION).setPackage(SECUREWEB_PACKAGE),
				this.m_connect, Context.BIND_AUTO_CREATE);
		this.m_isBound = true;
	}

	/**
	 * Unbind/Disconnect from service when we are no longer using it.
	 */
	public void doUnbindService() {
		try {
			if (this.m_isBound) {
				// Detach our existing connection.
				if (this.m_service != null) {
					try {
						// Unregister is sent before unbinding so the service can drop this
						// messenger.
						Message msg = Message.obtain(null,
								MSG_UNREGISTER_CLIENT);
						msg.replyTo = this.m_messenger;
						this.m_service.send(msg);
					} catch (RemoteException e) {
					}
				}
				AuthenticationClient.m_context.unbindService(this.m_connect);
				this.m_isBound = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Check if the library was authenticated by the authentication
	 * service to use secure WEB filtering.
	 * 
	 * 
	 * @return True if we are authenticated.
	 */
	public boolean isAuthenticated() {
		return this.m_authenticated;
	}
	
	/**
	 * Sets the callback for our authentication client.
	 * 
	 * @param callback
	 * 			The SecureWeb callback to use for later calls.
	 */
	public void setCallbacks(CallbacksSecureWeb callback){
		this.m_callback = callback;
	}
}

package com.obdator.secureweb;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Stand-in for the authentication service of the SecureWeb browser app (action
 * com.obdator.secureweb.AUTHENTICATION_SERVICE), an outside program. It accepts every client that
 * registers with a version of 3 or more and answers with result 0; older clients get result 2
 * (version mismatch).
 */
public class SecureWebStandInAuthenticationService extends Service {

	private static final int MSG_REGISTER_CLIENT = 1;
	private static final int MSG_AUTH_RESULTS = 3;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_REGISTER_CLIENT && msg.replyTo != null) {
				int result = msg.getData().getInt("version") >= 3 ? 0 : 2;
				try {
					msg.replyTo.send(Message.obtain(null, MSG_AUTH_RESULTS, result, 0));
				} catch (RemoteException e) {
					// the client is gone
				}
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}

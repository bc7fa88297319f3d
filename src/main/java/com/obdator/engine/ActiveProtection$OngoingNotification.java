package com.obdator.engine;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 *
 * simplest way to notify user of Ongoing Active Protection in progress
 *
 */
public class ActiveProtection$OngoingNotification {
	/**
	 * Package-private so startActiveProtection can read it. 0 keeps the service's current id, and
	 * -1 would be taken as a clear request.
	 */
	int id = 0;
	private int icon=0;
	private String title=null;
	private String text=null;
	private String ticker=null;
	private Class<?> activityClass=null;
	
	public ActiveProtection$OngoingNotification(Context context, int icon, String title, String text, String ticker, Class<?> activityClass) {
		this.id=0;
		this.icon = icon;
		this.title = title;
		this.text = text;
		this.ticker = ticker;
		this.activityClass = activityClass;			
	}
	
	public ActiveProtection$OngoingNotification(Context context, int icon, int titleStringId, int textStringId, int tickerStringId, Class<?> activityClass) {
		// Strings are resolved once here, so a later locale change does not affect this object.
		this(context, icon, context.getString(titleStringId), context.getString(textStringId), context.getString(tickerStringId), activityClass);
	}

	final Notification build(Context context){
		Notification notification = new Notification(icon, ticker, System.currentTimeMillis());
	    // Opens activityClass, but the service replaces contentIntent when it receives this
	    // notification.
	    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, activityClass), 0);
	    notification.setLatestEventInfo(context, title, text, contentIntent);
	    return notification;
	}
	
	// store the ongoing notification settings
	public ActiveProtection$OngoingNotification save(Context context){
		ContextGuard.saveNotification(context, id, icon, title, text, ticker, activityClass);
		return this;
	}
	
	public ActiveProtection$OngoingNotification setId(int id) {
		this.id = id;
		return this;
	}
}

package com.obdator.secureweb.client;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

/**
 * Static facade. Each list is created once, with the first context that reaches its getter, and
 * then cached.
 */
public class SecureWeb {
	
	private static AuthenticationClient m_authClient = null;
    private static CategoryList m_categoryList = null;
    private static IgnoredUrlList m_ignoredUrlList = null;
    private static BlockedUrlList m_blockedUrlList = null;
    private static VisitedUrlList m_visitedUrlList = null;
    private static Preferences m_preferences = null;
    private static SitePatterns m_blockImageSitePatterns = null;
    private static SitePatterns m_allowSitePatterns = null;
    
    /**
     * The result codes for saving site pattern lists
     */
    public static enum SaveSitePatternListResult
    {
    	SaveSucceeded,
    	BadArguments,
    	SaveFailed
    }
	
	/** 
     * Gets the Blocked URL List instance.
     * 
     * The Blocked URL list contains URL entries that are blocked.
     * 
     * @param context
     * 				The context from the calling class.
     * @return
     *            The BlockedUrlList for blocked URLs, or null if the
     *            client is not authenticated.
     */
    public static BlockedUrlList getBlockedUrlList(Context context) {
    	
    	SecureWebLicenseManager.checkLicenseValid(context);
    	
    	BlockedUrlList blocked = null; 
    			
	   // This returns null until the service reports success. A cached list is not handed out
	   // again after authentication is lost.
	   if (isAuthenticated()){
	        // if we don't have a blocked URL list yet, make one
	        if (m_blockedUrlList == null) {
	            m_blockedUrlList = new BlockedUrlList(context);
	        }
	        blocked = m_blockedUrlList;
	   }
	   
	   return blocked;
	}
    
    /**
     * Gets the CategoryList instance.  If the client is authenticated
     * the category list will be returned.  Otherwise this will return null.
     * 
     * @param context
     *            The context from the calling class.
     *        
     * @return Category List or null.
     */
    public static CategoryList getCategoryList(Context context) {
    	
    	SecureWebLicenseManager.checkLicenseValid(context);
    	
    	CategoryList list = null;
        
        if (isAuthenticated()){
        
        	// if we don't have a category list yet, make one
	        if (m_categoryList == null) {
	            m_categoryList = new CategoryList(context);
	        }
		    list = m_categoryList;
        }
        
        return list;
    }

    /** 
     * Gets the ignored URL List instance.
     * 
     * The ignored URL list contains URL entries that will be ignored.
     * 
     * @param context
     * 				The context from the calling class.
     * @return
     *            The IgnoredUrlList for ignored URLs, or null if the
     *            client is not authenticated.
     */
    public static IgnoredUrlList getIgnoredUrlList(Context context) {

    	SecureWebLicenseManager.checkLicenseValid(context);
    	
    	IgnoredUrlList ignored = null; 
    			
	   if (isAuthenticated()){
	        // if we don't have an ignored URL list yet, make one
	        if (m_ignoredUrlList == null) {
	            m_ignoredUrlList = new IgnoredUrlList(context);
	        }
	        ignored = m_ignoredUrlList;
	   }
	   
	   return ignored;
        
    }
    
    /**
     * The site-pattern getters and setters skip both the license check and the authentication
     * check.
     */
    public static List<String> getImageSuppressionSitePatterns(Context context) {
    	if (m_blockImageSitePatterns == null) {
    		m_blockImageSitePatterns = new ImageSuppressionSitePatterns(context);
    	}
    	return m_blockImageSitePatterns.getSitePatterns();
	}


    
    /**
     * Gets an instance of the Preferences class.  Preferences stores user
     * defined configuration for Secure Web.
     * 
     * @param context
     * 				The context from the calling class.
     * 
     * @return Preferences class object for Secure Web settings. 
     */
	public static Preferences getPreferences(Context context) {
		
		SecureWebLicenseManager.checkLicenseValid(context);
		
		if (m_preferences == null) {
			m_preferences = new Preferences(context);
		}
		return m_preferences;
	}
	
	public static List<String> getRestrictToSitePatterns(Context context) {
    	if (m_allowSitePatterns == null) {
    		m_allowSitePatterns = new RestrictToSitePatterns(context);
    	}
    	return m_allowSitePatterns.getSitePatterns();
	}
	
	public static String getKeycode(Context context){
		return SecureWebLicenseManager.getKeycode(context);
	}

	/**
	 * Gets the visited URL List instance.
	 * 
	 * The visited URL list contains URL entries that have been visited or
	 * allowed pages such as pages that were manually allowed.
	 * 
	 * @param context
	 * The context from the calling class.
	 * @param clearCache
	 * If set to true will delete the cached visited URL collection.
	 * @return
	 * The VisitedUrlList for visited URLs, or null if the client is not
	 * authenticated.
	 */
	public static VisitedUrlList getVisitedUrlList(Context context, boolean clearCache) {

		VisitedUrlList visited = null;
		
		SecureWebLicenseManager.checkLicenseValid(context);
		
		// The cache is dropped even when not authenticated, so the next authenticated call builds
		// a new list.
		if(clearCache)
			m_visitedUrlList = null;
		
		if(isAuthenticated()){
			if (m_visitedUrlList == null) 
				m_visitedUrlList = new VisitedUrlList(context);
			visited = m_visitedUrlList;
		}
		
		return visited;
	}
	
	/**
	 * Checks if the authentication service has authenticated our client.
	 * 
	 * @return True if a client exists and is authenticated.
	 */
	private static boolean isAuthenticated() {
		if (m_authClient != null) {
			return m_authClient.isAuthenticated();
		}
		return false;
	}
	
    /**
     * Initialize secure web.  This call binds the authentication service
     * if no client is registered yet.
     * 
     * @param listener
     *            The callbacks handed to the authentication client.
     *            
     */
	public static void register(Context context, CallbacksSecureWeb listener) {
        // check that our license is valid
        SecureWebLicenseManager.checkLicenseValid(context);
        
        // A second register while a client exists does nothing, and its listener is ignored;
        // unRegister must come first.
        if (m_authClient == null) {
			// bind to the service
			m_authClient = new AuthenticationClient(context);
			m_authClient.setCallbacks(listener);
			m_authClient.doBindService();

		}
	}
	
	
	public static SaveSitePatternListResult setImageSuppressionSitePatterns(Context context,
			List<String> sitePatterns) {
		if (m_blockImageSitePatterns == null) {
			m_blockImageSitePatterns = new ImageSuppressionSitePatterns(context);
		}
		// The pattern list is updated, then validated, then saved. The result names the first step
		// that fails.
		m_blockImageSitePatterns.update(sitePatterns);
		if(!m_blockImageSitePatterns.patternsAreValid())
			return SaveSitePatternListResult.BadArguments;
		if(!m_blockImageSitePatterns.save(context))
			return SaveSitePatternListResult.SaveFailed;
			
		return SaveSitePatternListResult.SaveSucceeded;
	}

    
	public static SaveSitePatternListResult setRestrictToPatterns(Context context,
			List<String> sitePatterns) {
		if (m_allowSitePatterns == null) {
			m_allowSitePatterns = new RestrictToSitePatterns(context);
		}
		m_allowSitePatterns.update(sitePatterns);
		if(!m_allowSitePatterns.patternsAreValid())
			return SaveSitePatternListResult.BadArguments;
		if(!m_allowSitePatterns.save(context))
			return SaveSitePatternListResult.SaveFailed;
			
		return SaveSitePatternListResult.SaveSucceeded;
	}
	
	/**
	 * This will disconnect from the authentication service.
	 * If registration was successful and bound this will unbind
	 * and disconnect the library from the service.
	 *
     * @param context
     *            Not used.
	 */
	public static void unRegister(Context context) {
		
        if (m_authClient != null) {
            m_authClient.doUnbindService();
        }
        // Cleared unconditionally, so a later register binds again.
        m_authClient = null;
    }
	
	/**
     * Queries the user accepted EULA value from the Secure Web provider.
     *
     * @param context
     *            The context used to query the provider.
     *
     * @return True if the EULA has been accepted or false if it hasn't.
     */
	public static boolean userAcceptedEula(Context context){
		
		SecureWebLicenseManager.checkLicenseValid(context);
		boolean accepted = false;				
		
		Cursor cursor = null;
		
		try{
							
			// The authority used for this URI is set by doBindService.
			cursor = context.getContentResolver().query(SecureWebContract.getUSER_ACCEPTED_EULA_URI(), null, null, null, null);
			
			if (cursor != null) {
				
				if(cursor.moveToFirst()){
					
					String result = cursor.getString(0);
					
					// Only a first-column value that parses as "true", in any case, counts as
					// accepted. No row, null, or any other text gives false.
					if ((result != null) && (Boolean.parseBoolean(result))) {
						accepted = true;
					}
					else {
						accepted = false;
					}
				}
			}		
		}
		catch(SecurityException s) {
		}
		catch(NullPointerException np){
		}finally{
			// The cursor is closed on every path, including caught exceptions.
			if(cursor != null){
				cursor.close();
				cursor = null;
			}
		}
			
		return accepted;
	}
}

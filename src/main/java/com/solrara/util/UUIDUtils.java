package com.solrara.util;

import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class UUIDUtils {
    
    private static final String TAG = LogUtil.makeLogTag(UUIDUtils.class);
    
    public static String getUUID(int len) {
        String uuid = null;
        try {
        	
        	UUID guid = java.util.UUID.randomUUID();
        	String src = guid.toString();
        	
        	// Drops the four hyphens of the 36-character UUID text, leaving 32 hex characters, so
        	// len above 32 has no effect.
        	uuid = src.substring(0, 8) + src.substring(9, 13) + src.substring(14,
					18) + src.substring(19, 23) + src.substring(24);
        	
            // A len of zero gives an empty string. A negative len makes substring throw, and null
            // is returned.
            if (uuid.length() > len) {
                uuid = uuid.substring(0, len);
            }
        } catch (Exception e) {
            Log.e(TAG, "get uuid exception : ", e);
            uuid = null;
        }
        return uuid;
    }
    
    
    public static final String PREFERENCE_DUMPCATCHER_CLIENT = "dumpcatcher_client";
    
    public static final String PREFERENCE_DEVICES_DID = "devices_did";
    
    /**
     * Creates an unique installation id.
     * <p>
     * The installation id is stored to the device's shared preferences. Once created, the installation id remains the
     * same unless the user delete the application or clears the application's data.
     * 
     * @param prefs
     *            The shared preferences holding the id.
     * @return The unique installation id.
     */
    public static String createUniqueId(SharedPreferences prefs) {
    	// The stored id is created once and then reused. Only removing the preference brings a new
    	// value.
    	String uniqueID = prefs.getString(PREFERENCE_DUMPCATCHER_CLIENT, null);
        if (uniqueID == null) {
            uniqueID = UUID.randomUUID().toString();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PREFERENCE_DUMPCATCHER_CLIENT, uniqueID);
            // commit writes synchronously, so the id is on disk before it is returned.
            editor.commit();
        }
        return uniqueID;
    }
    
    public static String getUniqueDid(SharedPreferences prefs){
    	return prefs.getString(PREFERENCE_DEVICES_DID, null);
    }
    
    /**
     * The caller's did is stored as given, overwriting any earlier value. Null is stored as null
     * and returned.
     */
    public static String createUniqueDid(SharedPreferences prefs,String did){
    	SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREFERENCE_DEVICES_DID, did);
        editor.commit();
        return did;
    }
    
    
}

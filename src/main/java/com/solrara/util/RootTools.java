/*
 * Runs a shell command with root rights by starting su and writing the command to its standard
 * input, then reports whether that could be done.
 */
package com.solrara.util;

import android.util.Log;

import java.io.DataOutputStream;

public class RootTools {

	private static final String TAG = LogUtil.makeLogTag(RootTools.class);

    /**
     * Runs the given command through su.
     * 
     * @return If the command could be run as root,return true,otherwise return false.
     */
    public static boolean  runRootCommand(String command) {
    	
        Process process = null;
        DataOutputStream os = null;
        try {
        	// If su cannot be started, exec throws, the catch below runs, and the method returns
        	// false.
        	process = Runtime.getRuntime().exec("su");
        	os = new DataOutputStream(process.getOutputStream());
            os.writeBytes(command + "\n");
            // Ending the root shell lets waitFor return instead of blocking.
            os.writeBytes("exit\n");
            os.flush();
            process.waitFor();
        } catch (Exception e) {
        	Log.d(TAG, "the device is not rooted, error message： " + e.getMessage());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached whenever no exception occurred; the exit status of su is never read.
        return true;
    }
}

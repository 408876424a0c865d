/*
 * Application subclass that, at process start, stores the package name, data directory and version
 * string in static fields for the rest of the app. It then gives subclasses a resource-based setup
 * hook, records whether the default preferences file already existed, and opens the default shared
 * preferences.
 */
package com.solrara.application;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solrara.util.DeviceInfoUtils;

import java.io.File;

public class CommonApplication extends Application {

    private static final String TAG = "CommonApplication";

    public static String sPackageName;
    public static String sDatadir;
    public static String sVersion = "";
    protected SharedPreferences mPrefs;
    private boolean mIsFirstRun;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");

        // Set first, because checkIfIsFirstRun builds its file path from sPackageName.
        sPackageName = getPackageName();
        sDatadir = getApplicationInfo().dataDir;

        setupAppSettings(getResources());
        sVersion=DeviceInfoUtils.getVersionString(this);
        mIsFirstRun=checkIfIsFirstRun();

        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * Empty hook that runs before the version and first-run checks; subclasses override it to read
     * settings from resources.
     */
    protected void setupAppSettings(Resources res) {
    }

    /**
     * Reports a first run when <package>_preferences.xml does not yet exist under the app's
     * shared_prefs directory, the file that default shared preferences are stored in.
     */
    private boolean checkIfIsFirstRun() {
        //检查是不是第一次运行
        File f = new File("/data/data/" + sPackageName+ "/shared_prefs/" + sPackageName + "_preferences.xml");
        return !f.exists();
    }
}

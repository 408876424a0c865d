package com.solrara.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Class containing some static utility methods.
 */
public class LogUtil
{
    /**
     * Create a tag String based on the class name
     * 
     * @param clazz
     *            the Class to create a tag for
     * 
     * @return String suitable for use in
     *         <code>Log.v(LOG_TAG, "message");</code>
     */
    public static String makeLogTag( Class clazz )
    {
        return clazz.getSimpleName();
    }

    /**
     * Overwrites the file with content, and only when external storage is mounted. Errors are
     * dropped.
     */
    public static void write2log( String content, String fileName )
    {
        File file;
        file = new File( Environment.getExternalStorageDirectory() + "/"
                + Constant.StorageConstant.LOG_FILE_STORAGE, fileName );
        String logdir = Environment.getExternalStorageDirectory() + "/"
                + Constant.StorageConstant.LOG_FILE_STORAGE;
        File dir = new File( logdir );
        
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        if( Environment.getExternalStorageState()
                .equals( Environment.MEDIA_MOUNTED ) )
        {
            try
            {
                FileOutputStream out = new FileOutputStream( file );
                FileUtils.save( out, content );
            } catch( Exception e )
            {
            }
        }
    }
}

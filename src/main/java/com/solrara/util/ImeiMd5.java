package com.solrara.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;
import java.security.MessageDigest;

public class ImeiMd5
{
    /**
     * Returns the lowercase hex MD5 of the string's default-charset bytes, always 32 characters;
     * null on any failure, including a null input.
     */
    public static String getImeiMd5( String paramString )
    {
        try
        {
            String str = "";
            MessageDigest localMessageDigest = MessageDigest.getInstance( "MD5" );
            localMessageDigest.update( paramString.getBytes() );
            byte[] arrayOfByte = localMessageDigest.digest();
            StringBuffer localStringBuffer = new StringBuffer( "" );
            for( int i = 0; i < arrayOfByte.length; i++ )
            {
                // Converts the signed byte to 0..255: -1 becomes 255, printed "ff". The next check
                // pads 0..15, so 10 prints "0a".
                int j = arrayOfByte[i];
                if( j < 0 )
                {
                    j += 256;
                }
                if( j < 16 )
                {
                    localStringBuffer.append( "0" );
                }
                localStringBuffer.append( Integer.toHexString( j ) );
            }
            str = localStringBuffer.toString();
            Log.d( "ImeiMd5", "ime ="+ str );
            return str;
        } catch( Exception localException )
        {
        }
        return null;

    }

    public static String generateImei( Context mContext )
    {

        String ime = DeviceInfoUtils.getImei( mContext );
        Log.d( "ImeiMd5", "ime ="+ ime );
        return getImeiMd5( ime );
    }

    /**
     * Hashes IMEI, ANDROID_ID and ro.serialno concatenated. A missing part becomes the text "null"
     * or an empty string, yet still yields a hash.
     */
    public static String generateImeiRoid( Context mContext )
    {

        String ime = DeviceInfoUtils.getImei( mContext );
        Log.d( "ImeiMd5", "ime ="+ ime );
        // 获取android id
        String android_id = Settings.Secure.getString( mContext.getContentResolver(), Settings.Secure.ANDROID_ID );
        Log.d( "DeviceId", "android_id =" + android_id );
        // 获取系统属性里边定义的设备序列号
        String ro_serialno = "";

        // get serialno
        try
        {
            // Reaches the hidden SystemProperties class by reflection; on failure the serial
            // number stays empty.
            Class systemProperties = Class.forName( "android.os.SystemProperties" );
            Method get = systemProperties.getMethod( "get", String.class );
            ro_serialno = (String) get.invoke( systemProperties, "ro.serialno" );
            Log.d( "DeviceId", "ro_serialno =" + ro_serialno );
        } catch( Exception e )
        {
            Log.e( "DeviceId", "", e );
        }

        return getImeiMd5( ime + android_id + ro_serialno );
    }

}

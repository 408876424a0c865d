/*
 * Hashes device identifiers into lowercase hex MD5 strings: getImeiMd5 does the hashing, and the
 * two generate methods build its input from the IMEI alone or from the IMEI, Android ID and
 * ro.serialno property joined together.
 */
package com.solrara.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;
import java.security.MessageDigest;

public class ImeiMd5
{
    public static String getImeiMd5( String text )
    {
        try
        {
            String result = "";
            MessageDigest md5 = MessageDigest.getInstance( "MD5" );
            md5.update( text.getBytes() );
            byte[] hash = md5.digest();
            StringBuffer hex = new StringBuffer( "" );
            for( int i = 0; i < hash.length; i++ )
            {
                // Each digest byte becomes two lowercase hex digits: a negative byte is shifted
                // into 0..255 and values below 16 get a leading zero, so -1 gives ff and 10 gives
                // 0a, 32 characters in all.
                int value = hash[i];
                if( value < 0 )
                {
                    value += 256;
                }
                if( value < 16 )
                {
                    hex.append( "0" );
                }
                hex.append( Integer.toHexString( value ) );
            }
            result = hex.toString();
            Log.d( "ImeiMd5", "ime ="+ result );
            return result;
        } catch( Exception e )
        {
        }
        // Any exception, such as a null text, ends here and returns null.
        return null;

    }

    public static String generateImei( Context context )
    {

        String ime = DeviceInfoUtils.getImei( context );
        Log.d( "ImeiMd5", "ime ="+ ime );
        return getImeiMd5( ime );
    }

    public static String generateImeiRoid( Context context )
    {

        String ime = DeviceInfoUtils.getImei( context );
        Log.d( "ImeiMd5", "ime ="+ ime );
        // 获取android id
        String android_id = Settings.Secure.getString( context.getContentResolver(), Settings.Secure.ANDROID_ID );
        Log.d( "DeviceId", "android_id =" + android_id );
        // 获取系统属性里边定义的设备序列号
        String ro_serialno = "";

        // get serialno
        try
        {
            Class systemProperties = Class.forName( "android.os.SystemProperties" );
            Method get = systemProperties.getMethod( "get", String.class );
            ro_serialno = (String) get.invoke( systemProperties, "ro.serialno" );
            Log.d( "DeviceId", "ro_serialno =" + ro_serialno );
        } catch( Exception e )
        {
            Log.e( "DeviceId", "", e );
        }

        // ro_serialno stays empty when the reflective read fails, and a null part is joined as the
        // text null by string concatenation.
        return getImeiMd5( ime + android_id + ro_serialno );
    }

}

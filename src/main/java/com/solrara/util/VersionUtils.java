package com.solrara.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvotra.pkg.R;

/**
 * @ClassName: VersionUtils
 * @Description: 版本号处理
 * 
 */
public class VersionUtils {
    
    /**
     * @fieldName: DEFAULT_VERSION_NUMBER
     * @fieldType: String
     * @Description: 默认版本号
     */
    public static final String DEFAULT_VERSION_NUMBER = "1.0.0.0";
    
    /**
     * @fieldName: VERSION_TYPE_FUNCTION
     * @fieldType: String
     * @Description: 版本类型：功能增加
     */
    public static final String VERSION_TYPE_FUNCTION = "function";
    
    /**
     * @fieldName: VERSION_TYPE_NUMBER
     * @fieldType: String
     * @Description: 版本类型：逻辑调整
     */
    public static final String VERSION_TYPE_NUMBER = "number";
    
    /**
     * @Title: getNewVersionNumber
     * @Description: 获取新的版本号
     * @param type
     *            版本类型：function 为功能增加，其他为逻辑调整
     * @param oldversionnumber
     *            旧版本号
     * @return
     */
    public static String getNewVersionNumber(String type, String oldversionnumber) {
        // Stays empty when type or the old version is null or empty.
        String newversionnumber = "";
        if (type != null && type.length() > 0) {
            if (oldversionnumber != null && oldversionnumber.length() > 0) {
                int newnumber = addVersionNumber(type, oldversionnumber);
                newversionnumber = parseIntToVersionNumber(newnumber);
            }
        }
        return newversionnumber;
    }
    
    /**
     * @Title: getDefaultVersionNumber
     * @Description: 返回默认版本号
     * @return
     */
    public static String getDefaultVersionNumber() {
        return "1.0.0.0";
    }
    
    /**
     * @Title: isNewVersion
     * @Description: 新版本号和旧版本号对比
     * @param dbversionnumber
     * @param objectversionnumber
     * @return 是否为新版本
     */
    public static boolean isNewVersion(String dbversionnumber, String objectversionnumber) {
    	boolean result = false;
    	try {
	        // A null or blank string parses as 0, while non-digit text throws and leaves result
	        // false.
	        int oldNumber = parseVersionNumberToInt(dbversionnumber);
	        int newNumber = parseVersionNumberToInt(objectversionnumber);
	        Log.d("TAG", "isNewVersion oldNumber:" + oldNumber + ",newNumber:" + newNumber);
	        result = (newNumber > oldNumber);
    	} catch (Exception e) {
    		// 版本号不正常，则认为已经是最新
    	}
        return result;
    }
    
    /**
     * 判断新版本与当前版本是否跨小版本，如4.3.0.0 跨到 4.4.0.0
     * @param newVer
     * @param oldVer
     * @return
     */
    public static boolean isSpanSubVersion(String newVer,String oldVer){
    	boolean result=false;
    	try{
	    	int newnumber = parseVersionNumberToInt(newVer);
	    	int oldnumber = parseVersionNumberToInt(oldVer);
	    	int newShortVersion= newnumber/100;
	    	int oldShortVersion= oldnumber/100;
	    	// Any forward step counts, so 4.3 to 5.0 (43 to 50) is also true; a downgrade gives a
	    	// negative difference and false.
	    	if(newShortVersion-oldShortVersion>=1){
	    		result=true;
	    	}
    	}catch(Exception e){
    		// 如果出现异常，认为未跨小版本
    	}
    	return result;
    	
    }
    
    public static boolean isVersionLess2000(String version){
		try{
			int number=parseVersionNumberToInt(version);
			if(2000>number){
				return true;
			}
		}catch(Exception e){
		}
		return false;
	}
    
    public static boolean isVersionLess2100(String version){
		try{
			int number=parseVersionNumberToInt(version);
			if(2100>number){
				return true;
			}
		}catch(Exception e){
		}
		return false;
	}
	
	public static boolean isVersionLess3000(String version){
		try{
			int number=parseVersionNumberToInt(version);
			// Same rule with 3000 as the limit.
			if(3000>number){
				return true;
			}
		}catch(Exception e){
		}
		return false;
	}
	
	/**
	 * 判断版本是否为:2100到2200的升级
	 * @return
	 */
	public static boolean is2100To2200(String oldVersion,String newVersion){
		try{
			int oldNumber=parseVersionNumberToInt(oldVersion);
			int newNumber=parseVersionNumberToInt(newVersion);
			if(2100==oldNumber&&2200==newNumber){
				return true;
			}
		}catch(Exception e){
		}
		return false;
		
	}
	
	//删除两百快捷方式
	public static void deleteShortcutLess2000(Context context){
		// The launcher, not this app, removes the shortcut when it receives this broadcast.
		Intent unShortcutIntent = new Intent(
				"com.android.launcher.action.UNINSTALL_SHORTCUT");

		Intent shortcutIntent = new Intent();
		shortcutIntent.setAction("android.intent.action.MAIN");
		shortcutIntent.addCategory("android.intent.category.LAUNCHER");
		// Names this app's own package with a fixed launch activity class.
		shortcutIntent.setComponent(new ComponentName(context
				.getApplicationContext().getPackageName(),
				"com.solrara.wuyoulife.activity.main.LaunchActivity"));

		// The launcher matches the shortcut to remove by its name and this intent, so action,
		// category and component must equal those used when it was installed.
		unShortcutIntent.putExtra("android.intent.extra.shortcut.NAME",
				context.getString(R.string.app_name));
		unShortcutIntent.putExtra("android.intent.extra.shortcut.INTENT",
				shortcutIntent);

		// The broadcast returns nothing, so success is not reported.
		context.sendBroadcast(unShortcutIntent);
	}
    
   
    
    /**
     * @Title: addVersionNumber
     * @Description: 添加一个版本号
     * @param type
     *            版本类型：function 为功能增加（加100），其他加1
     * @param versionnumber
     *            原来的版本号
     * @return 新增加的版本号
     */
    public static int addVersionNumber(String type, String versionnumber) {
        int result = 0;
        // Returns 0 when either input is null or empty; a parse error is not caught here.
        if (type != null && type.length() > 0 && versionnumber != null && versionnumber.length() > 0) {
            int vn = parseVersionNumberToInt(versionnumber);
            if (type.equals(VERSION_TYPE_FUNCTION)) {
                result = vn + 100;
            } else {
                result = vn + 1;
            }
        }
        return result;
    }
    
    /**
     * @Title: parseVersionNumberToInt
     * @Description: 将“1.0.0.1”这样的版本号，转换成数字1001
     * @param versionnumber
     * @return
     */
    public static int parseVersionNumberToInt(String versionnumber) {
        int result = 0;
        if (versionnumber != null && versionnumber.trim().length() > 0) {
            return Integer.parseInt(versionnumber.replaceAll("\\.", ""));
        }
        return result;
    }
    
    /**
     * 数字转换成版本号，"1001"->"1.0.0.1"
     * @param number
     * @return
     */
    public static String parseIntToVersionNumber(int number) {
        String vn = String.valueOf(number);
        String versionnumber;
        int length = vn.length();
        // Five or more digits put everything before the last three into the first part.
        if (length > 4) {
            // All but the last three digits form the first part, so 10000 gives "10.0.0.0".
            versionnumber = vn.substring(0, length - 3) + "." + vn.substring(length - 3, length - 2) + "."
                    + vn.substring(length - 2, length - 1) + "." + vn.substring(length - 1);
        } else if (length == 4) {
            versionnumber = vn.substring(0, 1) + "." + vn.substring(1, 2) + "." + vn.substring(2, 3) + "."
                    + vn.substring(3, 4);
        } else if (length == 3) {
            versionnumber = "0." + vn.substring(0, 1) + "." + vn.substring(1, 2) + "." + vn.substring(2, 3);
        } else if (length == 2) {
            versionnumber = "0.0." + vn.substring(0, 1) + "." + vn.substring(1, 2);
        } else {
            // A single digit, including 0, becomes "0.0.0.<digit>".
            versionnumber = "0.0.0." + vn.substring(0, 1);
        }
        return versionnumber;
    }
    
    public static final String getVersionFromFileName(String fileName) {
        return fileName.substring(0, fileName.lastIndexOf(".")).split("_")[1];
    }
    
    public static final int parseVersionInt(String versionName) {
        // Unlike parseVersionNumberToInt, there is no null or blank guard, so null and "" throw.
        return Integer.parseInt(versionName.replaceAll("\\.", ""));
    }
    
    public static void main(String[] args) {
        System.out.println(parseVersionNumberToInt("0.1"));
        System.out.println(parseIntToVersionNumber(0));
        System.out.println(getNewVersionNumber("number", "0.9.9.9"));
        System.out.println(isNewVersion("1.0.0.0", "0.0.0.0"));
        
    }
    
}

/*
 * Caches data on disk for the app: it serializes objects into a private folder, removes WebView
 * cache entries and downloads web resources into the wbcache folder. A download goes first into a
 * "_temp" file, replaces the saved file only on success, and then records the version in the
 * application's RMS map under the given key. The other helpers compare cache version strings, pull
 * a version or path out of a URL, map URLs to local cache paths, and decide whether ten minutes
 * have passed since a key's last refresh.
 */
package com.solrara.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.solrara.application.CommonApplication;
import com.solrara.bean.HtmlUpdateBean;
import com.solrara.taoke.application.WuyouApplication;
import com.solrara.update.UpgradeManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheUtils {

    /**
     * @param object 要缓存的对象
     * @param context
     * @param title  文件名称
     */
    public static boolean saveObjectToDisk(Object object, Context context, String title) {
    	// The object is written with Java serialization into a file named title inside the private
    	// "wuyou_cache" folder. It returns false if writing throws, for example on an object that
    	// is not Serializable, and then any partial file is removed.
    	boolean isSaved = false;
        File file = null;
        FileOutputStream fos = null;
        String pathDir = context.getDir("wuyou_cache", Context.MODE_PRIVATE).getAbsolutePath();
        try {
        	file = new File(pathDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(pathDir + File.separator + title);
            // An existing file is deleted here and then created again when the FileOutputStream
            // opens it.
            if (file.exists())
                file.delete();
            else
                file.createNewFile();
            fos = new FileOutputStream(file);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            oos.flush();
            oos.close();
            isSaved = true;
        } catch (Exception e) {
        	isSaved = false;
            Log.e("CacheUtils", "", e);
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception ignored) {
                }
            }
            if (file != null && file.exists())
                file.delete();
        }
		return isSaved;
    }

    /**
     * @param context 上下文
     * @param title   文件名称
     * @return 取出存在目录下的缓存Object对象
     */
    public static Object getObjectFromDisk(Context context, String title) {
        // Returns null when the file does not exist or when reading or deserializing fails.
        // Callers must cast the result to the type that was saved under the same title.
        Object object = null;
        FileInputStream fis = null;
        try {
            String dirPath = context.getDir("wuyou_cache", Context.MODE_PRIVATE).getAbsolutePath();
            final File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            final File file = new File(dirPath + File.separator + title);
            if (file.exists()) {
                fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                object = ois.readObject();
                ois.close();
            }
        } catch (Exception e) {
            Log.e("CacheUtils", "", e);
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception ignored) {
                }
            }
        }
        return object;
    }

    public static final String CLEAR_CACHE_RELOAD = "clearCacheReload";
    
    public static void clearHomeCache(Context context,String url){
    	File database= context.getDatabasePath("webviewCache.db");  
    	String databasePath= database.getAbsolutePath();  
    	// Without webviewCache.db there is nothing to delete, and opening it would throw.
    	if (!database.exists()) {
    		return;
    	}
    	// Deletes only the rows of the "cache" table whose url matches exactly. The url is passed
    	// as a bound argument, not joined into the SQL.
    	SQLiteDatabase db= SQLiteDatabase.openDatabase(databasePath, null,SQLiteDatabase.OPEN_READWRITE);  
    	try{
    		db.execSQL("DELETE FROM cache WHERE url=?", new Object[]{url});
    	}catch(Exception e){
    		e.printStackTrace();
    		Log.d("CacheUtils", "delete data from cache error");
    	}finally{
    		// Closing in finally releases the database even when the delete throws.
    		db.close();
    	}
   }
      
 
    public static void deleteWebViewCache(Context context) {
    	// Removes the whole WebView cache database, not only single entries.
    	context.deleteDatabase("webviewCache.db");
    }
    
      //  参数2：web文件的URL地址 参数3：缓存文件路径 参数4：版本号 参数5：缓存记录的键
      public static boolean sychronizedDownCache(Context context,String httpUrl,String savePath,String version,String baseUrl){
    	  Log.d("LocalCache", "sychronizedDownCache httpUrl="+httpUrl+",downloadUrl="+getDownloadUrl(httpUrl, version));
    	  // The download target is savePath + "_temp", the same path that tempPath is built from
    	  // below.
    	  boolean res=downFileTool(context,getDownloadUrl(httpUrl, version), savePath);
    	  String tempPath=createCacheTemp(savePath);
    	  Log.d("LocalCache", "sychronizedDownCache tempPath="+tempPath);
    	  File tempFile=new File(tempPath);
    	  if(res){
    		  Log.d("LocalCache", "sychronizedDownCache下载成功");
    		  // The version is recorded in the RMS map only after the download succeeds, and only
    		  // after the new file has replaced the old one.
    		  saveCacheFile(savePath, tempFile);
    		  updateRmsMap(version, baseUrl);
    	  }else{
    		  Log.d("LocalCache", "sychronizedDownCache下载失败");
    		  deleteBadFile(tempFile);
    	  }
    	  return res;
      }
    private static void deleteBadFile(File file){
    	if(file.exists()){
   			file.delete();
    	}
    }
    private static void saveCacheFile(String savePath,File tempFile){
    	 // 重名命名文件,新缓存文件覆盖以前的
  	  File saveFile=new File(savePath);
  	  // The old file is removed first because File.renameTo may fail when the target exists,
  	  // depending on the platform.
  	  if(saveFile.exists()){
  		  saveFile.delete();
  	  }
  	  tempFile.renameTo(saveFile);
    }
    private static String getDownloadUrl(String httpUrl,String version){
    	String downloadUrl;
    	if(httpUrl.endsWith("shtml")){
    		downloadUrl=httpUrl+"?os=android&cachevers="+version;
    	}else if(httpUrl.endsWith("api/index")||httpUrl.endsWith("/bigcate/job")){
    		downloadUrl=httpUrl+"?os=android&cachevers="+version;
    	}else{
    		String withCacheVer= UrlUtils.addParam(httpUrl, "cachevers="+version);
    		downloadUrl = UrlUtils.addParam(withCacheVer, "cversion="+CommonApplication.sVersion);
    	}
    	return downloadUrl;
    }
      /**
       * Overwrites any entry already stored under key; the new bean carries only the version.
       */
      public static void updateRmsMap(String version,String key){
    	  Log.d("LocalCache", "updateRmsMap");
    	  HtmlUpdateBean htmlBean=new HtmlUpdateBean();
    	  htmlBean.setVersion(version);
    	  WuyouApplication.getRmsMap().put(key, htmlBean);
      }
      private static boolean downFileTool(Context context,String url,String savePath){
    	  UpgradeManager upgradeManager =UpgradeManager.getDefaultInstance(CommonApplication.sDatadir + "/", "wbcache/");
    	  return upgradeManager.requestResources(Uri.parse(url), context,createCacheTemp(savePath));
      }
      private static String createCacheTemp(String path){
    	  return path+"_temp";
      }
      // 判断是否是优先下载
      public static boolean isPriorityDownload(String newVer,String oldVer){
    	  float newVerFloat=Float.parseFloat(newVer);
    	  float oldVerFloat=Float.parseFloat(oldVer);
    	  if(newVer.contains(".")){//新版本有.
    		  return (newVerFloat-oldVerFloat>=1);
    	  }else{//新版本没有。
    		  if(oldVer.contains(".")){
    			  return (newVerFloat-oldVerFloat>=1);
    		  }else{//旧没有。
    			  return(newVerFloat-oldVerFloat>=10);
    		  }
    	  }
      }
      //判断版本是否一致
      public static boolean isVerEquals(String newVer,String oldVer){
    	  // The comparison is exact and case-sensitive, so "1.0" and "1" count as different.
    	  if(newVer.equals(oldVer)){
    		  return true;
    	  }else{
    		  return false;
    	  }
      }
      public static String getCacheVer(String url){
    	  String regex = "\\d+\\.*\\d*";
    	  Pattern pattern=Pattern.compile(regex);
    	  Matcher matcher=pattern.matcher(url);
    	  matcher.find();
    	  String ver=matcher.group();
    	  if(ver.endsWith(".")){
    		  ver=ver.substring(0, ver.indexOf("."));
    	  }
    	  return ver;
      }
      
      /**
       * For the special domain, returns the text after the first dot. Otherwise returns the text
       * from the first letter to the end, so "123abc/d" gives "abc/d". If there is no letter,
       * group() throws.
       */
      public static String getUrlPath(String fullUrl){
    	  String path;
    	  if(fullUrl.contains("tieyou.com")){
    		  path=fullUrl.substring(fullUrl.indexOf(".")+1);
    	  }else{
    		  String regex = "[a-zA-Z]+.*";
        	  Pattern pattern=Pattern.compile(regex);
        	  Matcher matcher=pattern.matcher(fullUrl);
        	  matcher.find();
        	  path= matcher.group();
    	  }
    	  return path;
      }
      public static void asynDownCache(Context context,String httpUrl,String savePath,String version,String urlKey){
    	  // Parameters must go in this order, because doInBackground reads them by index.
    	  new DownloadFilesTask(context).execute(new String[]{httpUrl, savePath, version, urlKey});
      }
      private static class DownloadFilesTask extends AsyncTask<String, Void, Void> {
		private String httpUrl;
		private String savePath;
		private String version;
		private String urlKey;
		private Context mContext;
		public DownloadFilesTask(Context context){
			mContext=context;
		}
    	  @Override
  		protected Void doInBackground(String... params) {
    		  httpUrl=params[0];
    		  savePath=params[1];
    		  version=params[2];
    		  urlKey=params[3];
    		  // Makes sure the wbcache folder that createCachePath paths point into exists before
    		  // the download writes there.
    		  File file=new File(CommonApplication.sDatadir + "/wbcache/");
    		  if(!file.exists()){
    			  file.mkdirs();
    		  }
    		  CacheUtils.sychronizedDownCache(mContext,httpUrl,savePath,version,urlKey);
  			return null;
  		}
    	  
      }
      /**
       * Turns slashes into dots, so "a.com/b/c" becomes "a.com.b.c", one flat file name inside
       * wbcache.
       */
      public static String formatUrlPath(String url){
    	  String filePath=url;
       	  if(url.contains("/")){
       		 filePath=url.replaceAll("/", ".");
       	 } 
       	  return filePath;
      }
      public static String createCachePath(String webPath){
    	  return CommonApplication.sDatadir + "/wbcache/" + webPath;
      }
      public static String createWebPath(String webPath){
    	  if(!webPath.contains("http://") && !webPath.contains("https://")){
    		  return "http://"+webPath;
    	  }
    	  return webPath;
      }
      public static String getLocalPath(Context context,String path){
    	  String httpPrefix="http://";
    	  String subUrl=path.substring(path.indexOf(httpPrefix)+httpPrefix.length());
    	  String filePath=formatUrlPath(UrlUtils.deleteLastSlash(subUrl));
    	  String savePath=createCachePath(filePath);
    	  File file=new File(savePath);
    	  try{
    		  if(!file.exists()){
        		  savePath=parseLocalPath(path);
        	  }
    	  }catch(Exception e){
    		  savePath=parseLocalPath(path);
    	  }
    	  
    	  return savePath;
      }
      private static String parseLocalPath(String path){
    	  return null;
      }
      public static void writePathToFile(String url){
    	try {
    		String path=CommonApplication.sDatadir+"/rms_record.txt";
    		File file=new File(path);
    		if(!file.exists()){
    			file.createNewFile();
    		}
        	// Opened in append mode; each URL is written after a CRLF, so the first line of the
        	// file stays empty.
        	FileWriter fw=new FileWriter(file,true);
    		fw.write("\r\n"+url);
    		fw.close();
    	} catch (Exception e) {
    		Log.d("LocalCache", "writepath to file exception="+e.getMessage());
    	}
      }
      
      /**清除城市cache*/
      public static void clearCityCache(Context context){

          // Clears the list, detail and temp caches of CacheFileUtils in turn.
          CacheFileUtils.clearListCache();
          CacheFileUtils.clearDetailCache();
          CacheFileUtils.clearTempCache();
      }
      /**
       * Returns true when the key has no recorded time or when at least 600,000 ms (10 minutes)
       * have passed since it. It does not update the recorded time itself.
       */
      public static boolean isRefreshTime(String key){
    	  Long lastTime=Constant.CacheConstant.refreshTimeMap.get(key);
    	  if(lastTime==null||System.currentTimeMillis()-lastTime>=10*60*1000){
    		 return true; 
    	  }
    	  return false;
      }
 
}

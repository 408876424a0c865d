/*
 * Saves and loads a map of HtmlUpdateBean entries by Java-serializing a whole RmsDataBean into one
 * file named rms, in the app's private dir_rms_file directory. saveRmsData writes the bean passed
 * to it, not the instance it is called on. The static getRmsMap reads that same file back and
 * returns the wrapped map. Both methods log and swallow every exception, so callers see only false
 * or null.
 */
package com.solrara.bean;

import android.content.Context;
import android.util.Log;

import com.solrara.util.BaseType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

/**
 * RMS文件读取、写入工具类
 * 
 */
public class RmsDataBean extends AbstractBean implements BaseType, Serializable {

	private static final long serialVersionUID = -9042736861942728685L;
	private HashMap<String, HtmlUpdateBean> rmsHashmap;

	private static final String DIR_RMS_FILE = "dir_rms_file";

	/**
	 * 保存Rms数据
	 * 
	 * @param rmsData
	 *            RMS数据包装
	 * @param context
	 * @return
	 */
	public boolean saveRmsData(RmsDataBean rmsData, Context context) {
		boolean isSaved = false;
		String pathDir = context.getDir(DIR_RMS_FILE, Context.MODE_PRIVATE)
				.getAbsolutePath();
		File file = new File(pathDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			// An existing file is deleted and a missing one is created, but either way the
			// FileOutputStream below creates or truncates it, so old contents never survive a
			// successful write.
			file = new File(pathDir + File.separator + "rms");
			// 文件是否存在
			if (file.exists()) {
				// 文件存在则删除
				file.delete();
			} else {
				// 文件不存在则创建文件
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			// The file is closed whether or not writing succeeds, before a failed file is deleted.
			try {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(rmsData);
				oos.flush();
				oos.close();
				// Set only after the object stream flushes and closes without error; any failure
				// leaves it false, and the catch removes the partly written file.
				isSaved = true;
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			Log.i("citybean", e.toString());
			if (null != file && file.exists()) {
				file.delete();
			}
		}
		return isSaved;
	}

	public static HashMap<String, HtmlUpdateBean> getRmsMap(Context context) {
		String dirPath = context.getDir(DIR_RMS_FILE, Context.MODE_PRIVATE).getAbsolutePath();
		File file = new File(dirPath);
		HashMap<String, HtmlUpdateBean> rmsHashMap = null;
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			file = new File(dirPath + File.separator + "rms");
			// 文件是否存在
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(file);
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					// A file holding anything other than an RmsDataBean throws ClassCastException
					// here, and the catch turns that into a null result.
					RmsDataBean rmsData = (RmsDataBean) ois.readObject();
					ois.close();
					rmsHashMap = rmsData.getRmsHashmap();
				} finally {
					fis.close();
				}
			}
		} catch (Exception e) {
			Log.d("citybean", e.toString());
		}
		// Null when the file is missing, unreadable or of the wrong class, and also when the
		// stored bean's map was null, so callers cannot tell these cases apart.
		return rmsHashMap;
	}

	public HashMap<String, HtmlUpdateBean> getRmsHashmap() {
		return rmsHashmap;
	}

	public void setRmsHashmap(HashMap<String, HtmlUpdateBean> rmsMap) {
		rmsHashmap = rmsMap;
	}
}

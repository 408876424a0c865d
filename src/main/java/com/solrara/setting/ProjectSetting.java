/*
 * Holds app-wide settings as static fields: switches, API addresses and storage paths. Fields
 * without an initializer start as false or null until some code assigns them. Each storage path
 * joins Constant.StorageConstant.WUYOU_DIRPATH with a folder name once, when the class loads.
 */
package com.solrara.setting;

import com.solrara.util.Constant;

/**
 * 项目配置类
 *
 */
public class ProjectSetting {

    /**
     * 标签
     */
    public static final String TAG = "ProjectSetting";

    /**
     * GEO调试开关
     */
    public static boolean GEO_DEBUG;

    /**
     * CACHE IO
     */
    public static boolean CACHE_IO;

    /**
     * HTTP API COOKIES DOMAIN
     */
    public static String HTTP_COOKIES_DOMAIN;

    /**
     * PUSH
     */
    public static boolean HOT_APP_IO;
    /**
     * Like the other switches here, this stays false until something assigns it.
     */
    public static boolean CLIENT_UPDATE_IO;

    /**
     * HTTP API域名
     */
    public static String HTTP_API_DOMAIN = "http://www.baidu.com";

    /**
     * 摄像头拍摄图片目录名称
     */
    public static String PUBLISH_CAMERA_IMAGE = "appcamera";
    /**
     * Computed at class load, for example WUYOU_DIRPATH + "/appcamera". Assigning
     * PUBLISH_CAMERA_IMAGE later does not change this path.
     */
    public static String CAMERA_IMAGE_STORAGE = Constant.StorageConstant.WUYOU_DIRPATH + "/" + PUBLISH_CAMERA_IMAGE;

    /**
     * 日志文件目录名称
     */
    public static String LOG_FILE = "logfile";
    /**
     * Fixed at class load as WUYOU_DIRPATH + "/logfile", whatever LOG_FILE later becomes.
     */
    public static String LOG_FILE_STORAGE = Constant.StorageConstant.WUYOU_DIRPATH + "/" + LOG_FILE;

    /**
     * 设置测试WebCache的开关。true为开启,false为关闭
     */
    public static boolean TEST_WEBCACHE_IO;

    /**
     * APKFILE目录名称
     */
    public static String APK_FILE = "apkfile";
    /**
     * Fixed the same way, as WUYOU_DIRPATH + "/apkfile".
     */
    public static String APK_FILE_STORAGE = Constant.StorageConstant.WUYOU_DIRPATH + "/" + APK_FILE;

    /**
     * 我的淘客链接
     */
    public static String MY_TRANS_URL;

    /**
     * 更多热门应用链接地址
     */
    public static String MORE_HOTAPP_URL;

    /**
     * user登陆接口
     */
    public static String USER_LOGIN_URL;
    /**
     * user注册页面
     */
    public static String USER_REG_URL;

    public static final String MAP_ZOOM_PLATFORM = "1";

    public static final String MAP_ZOOM_DEFAULT_VERSION = "1";

    /**
     * 推客转换工具地址
     */
    public static String PUBLISH_ASSISTANT_API_DOMAIN;

}

/*
 * Writes, reads and clears the WebView cookie store for the app's server host. saveCookies copies
 * a list of HTTP client cookies into the store for two hosts through saveCookie, reads each host
 * back, and writes it again when no PPU cookie appears; getPPUCookie later extracts that value for
 * DOMAIN. clearCookies empties the whole store and then calls saveAppInfoCookies, and createHeader
 * builds per-request headers that carry the device IMEI. All cookie access goes through the
 * process-wide CookieManager singleton.
 */
package com.solrara.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.solrara.application.CommonApplication;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.cookie.Cookie;

public class CookiesManager {
	/**
	 * Copied from HTTP_URL once when this class loads, so later reassignment of HTTP_URL does not
	 * change the host used here.
	 */
	public static String DOMAIN = Constant.DomainConstant.HTTP_URL;

	public static void saveCookies(Context context, List<Cookie> cookies) {
		final String test_domain = "test.store.example";

		// A null or empty list writes nothing and leaves both hosts' stored cookies as they were.
		if (cookies != null && cookies.size() > 0) {
			CookieManager cookieManager = CookieManager.getInstance();
			saveCookie(context, DOMAIN, cookies, cookieManager);
			saveCookie(context, test_domain, cookies, cookieManager);
			String cookie = cookieManager.getCookie(DOMAIN);
			String test_cookie = cookieManager.getCookie(test_domain);

			// Reads back what the store now holds for DOMAIN; if it lacks "PPU", the whole list is
			// written once more. There is only this single retry, and a PPU that is still missing
			// is not reported to the caller.
			boolean hasPPU = false;
			if (cookie != null && cookie.contains("PPU")) {
				hasPPU = true;
			}
			if (!hasPPU) {
				saveCookie(context, DOMAIN, cookies, cookieManager);
			}

			// The flag is reset so that the test host gets its own check and, if needed, its own
			// single retry.
			hasPPU = false;
			if (test_cookie != null && test_cookie.contains("PPU")) {
				hasPPU = true;
			}
			if (!hasPPU) {
				saveCookie(context, test_domain, cookies, cookieManager);
			}
		}
	}

	/**
	 * Each call writes only to the host passed in.
	 * Every cookie expires one year after the save. Any failure is logged and swallowed, so
	 * callers never see it.
	 */
	private static void saveCookie(Context context, String domain,
			List<Cookie> cookies, CookieManager cookieManager) {
		try {
			// Locale.US keeps the day and month names in English whatever the device locale is,
			// and the GMT zone set on the next line makes the hours match the literal 'GMT' in the
			// pattern.
			SimpleDateFormat expiresFormat = new SimpleDateFormat(
					"EEE, dd-MMM-yyyy HH:mm:ss 'GMT'", Locale.US);
			expiresFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
			// The 365L makes the product a long: 365*24*60*60*1000 is 31,536,000,000, which is
			// past the int limit of 2,147,483,647 and would overflow as int arithmetic.
			String expiresTime = expiresFormat.format(new Date(
					System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000));
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(context);
			for (Cookie cookie : cookies) {
				// For a cookie named PPU with value ab, saved for test.store.example, this builds
				// PPU="ab"; DOMAIN=test.store.example;path="/";expires="<date>".
				StringBuffer cookie_string = new StringBuffer();
				cookie_string.append(cookie.getName());
				cookie_string.append("=\"");
				cookie_string.append(cookie.getValue());
				cookie_string.append("\"; DOMAIN=" + domain);
				cookie_string.append(";path=\"/\";expires=\"" + expiresTime
						+ "\"");
				cookieManager.setCookie(domain, cookie_string.toString());
			}
			// Syncs once, after the whole list is set, rather than once per cookie.
			cookieSyncManager.sync();

				
		} catch (Exception e) {
			Log.d("debug_login", "异常");
			// cookie 保存有问题，什么都不做吧
			e.printStackTrace();
		}
	}

	public static void saveAppInfoCookies(Context context) {
		// 网络类型
		try {
			// Each value has its own try block, so if one step fails, for example because
			// URLEncoder.encode throws on a null input, the failure is logged and the next value
			// is still processed.
			nvl(URLEncoder.encode(nvl(NetUtils.getNetType(context)), "utf-8"));
		} catch (Exception e) {
			Log.d("CookiesManager",
					"setCookie netType failed & exception is : "
							+ e.getMessage());
		}

		// 品牌
		try {
			nvl(URLEncoder.encode(Build.BRAND, "utf-8"));
		} catch (Exception e) {
			Log.d("CookiesManager", "setCookie brand failed & exception is : "
					+ e.getMessage());
		}

		// 设备串的ID
		try {
			nvl(URLEncoder.encode(DeviceInfoUtils.getImei(context), "utf-8"));
		} catch (Exception e) {
			Log.d("CookiesManager", "setCookie imei failed & exception is : "
					+ e.getMessage());
		}

		// 设备型号
		try {
			nvl(URLEncoder.encode(Build.MODEL, "utf-8"));
		} catch (Exception e) {
			Log.d("CookiesManager", "setCookie ua failed & exception is : "
					+ e.getMessage());
		}

		// 系统版本
		try {
			nvl(URLEncoder.encode(Build.VERSION.RELEASE, "utf-8"));
		} catch (Exception e) {
			Log.d("CookiesManager", "setCookie osv failed & exception is : "
					+ e.getMessage());
		}

		// 客户端版本
		try {
			nvl(URLEncoder.encode(CommonApplication.sVersion, "utf-8"));
		} catch (Exception e) {
			Log.d("CookiesManager",
					"setCookie cversion failed & exception is : "
							+ e.getMessage());
		}
		
		// 分辨率
		try {
			nvl(URLEncoder.encode(DeviceInfoUtils.getDisplay(context), "utf-8"));
		} catch (Exception e) {
			Log.d("CookiesManager", "setCookie pixel failed & exception is : "
					+ e.getMessage());
		}

		// MAC地址
		try {
			nvl(URLEncoder.encode(DeviceInfoUtils.getMacAddress(context), "utf-8"));
		} catch (Exception e) {
			Log.d("CookiesManager", "setCookie mac failed & exception is : "
					+ e.getMessage());
		}
	}

	public static void printCookies(Context context, String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		String cookie = cookieManager.getCookie(url);
		Log.i("CookiesManager", "COOKIE=" + cookie);
	}

	/**
	 * Returns DOMAIN unchanged; the context argument is not read.
	 */
	public static String createCookieJson(Context context) {
		return DOMAIN;
	}

	/**
	 * A new map is built on each call, so callers may change it without affecting other requests.
	 */
	public static HashMap<String, String> createHeader(Context context) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("X-Wap-Proxy-Cookie", "none");
		header.put("cimei", DeviceInfoUtils.getImei(context));
		return header;

	}

	public static void clearCookies(Context context) {
		try {
			CookieSyncManager cookieSyncManager = CookieSyncManager
					.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			// Removes the cookies of every host in the WebView store, not only DOMAIN and the test
			// host; any failure is printed and swallowed.
			cookieManager.removeAllCookie();
			cookieSyncManager.sync();
			saveAppInfoCookies(context);
		} catch (Exception e) {
			// cookie 保存有问题，什么都不做吧
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when there is no cookie, no "PPU=", or an error. Takes what follows "PPU=" up to
	 * the next ";", so "a=1; PPU=xy; b=2" yields "xy".
	 */
	public static String getPPUCookie(Context context) {
		String PPU = "";
		try {
			// On older platform versions, CookieSyncManager has to be created before CookieManager
			// is used, so the instance is made even though it is not kept.
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			String cookie = cookieManager.getCookie(DOMAIN);

			if (!TextUtils.isEmpty(cookie) && cookie.contains("PPU=")) {
				// The search for ";" starts at "PPU=", so semicolons before it are ignored; for
				// "a=1; PPU=xy", end is -1 and the substring runs to the end of the string, giving
				// "xy".
				int end = cookie.indexOf(";", cookie.indexOf("PPU="));
				PPU = cookie.substring(cookie.indexOf("PPU=") + 4,
						end < 0 ? cookie.length() : end);
			}
		} catch (Exception e) {
			// cookie 保存有问题，什么都不做吧
			e.printStackTrace();
		}
		return PPU;
	}

	/**
	 * Null and "" both become "", and any other string is returned as is.
	 */
	private static String nvl(String param) {
		if (TextUtils.isEmpty(param)) {
			param = "";
		}
		return param;
	}
}

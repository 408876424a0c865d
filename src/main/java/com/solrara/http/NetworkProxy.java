/*
 * Sends HttpClient requests with an optional single retry, and keeps a cached flag for whether the
 * device has an active connection. setApn maps a name to a shared static code, and setHttpProxy,
 * called before every send, adds the Android system default proxy for WAP codes or removes it
 * otherwise. A request is retried only when its params carry HAS_RETRY as true, and retryRequest
 * decides for each send from the exception or the response. judgeNetworkIsConnected refreshes the
 * flag that isConnected returns.
 */
package com.solrara.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.solrara.util.CommException;

import java.io.IOException;
import java.net.SocketException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnRoutePNames;

public class NetworkProxy {

	private static final String TAG = "NetworkProxy";

	public static final int APN_NOTSET = 0;
	public static final int APN_CMWAP = 1;
	public static final int APN_CMNET = 2;
	public static final int APN_UNIWAP = 3;
	public static final int APN_UNINET = 4;
	public static final int APN_CTWAP = 5;
	public static final int APN_CTNET = 6;
	public static final int APN_3GWAP = 7;
	/**
	 * Request parameter name; set it to true on a request's params to let loopExecuteHttpRequest
	 * resend.
	 */
	public static final String HAS_RETRY = "com.has-retry";

	/**
	 * retryRequest allows a resend only while count < 2, and count starts at 1, so a request is
	 * sent at most twice.
	 */
	private static final int RETRY_COUNT = 2;
	private static int mApn = APN_NOTSET;
	private static String mApnName;
	/**
	 * Last result of judgeNetworkIsConnected; false until that method is first called.
	 */
	private static boolean mIsConnected = false;

	/**
	 * Case is ignored; only cmwap, uniwap, ctwap and 3gwap map to WAP codes, and everything else,
	 * null and empty included, gives APN_NOTSET.
	 */
	public static void setApn(String apn) {
		mApnName = apn;
		if (apn == null || apn.length() == 0) {
			mApn = APN_NOTSET;
			return;
		}
		apn = apn.toLowerCase();
		int apnId = APN_NOTSET;
		if ("cmwap".equals(apn)) {
			apnId = APN_CMWAP;
		} else if ("uniwap".equals(apn)) {
			apnId = APN_UNIWAP;
		} else if ("ctwap".equals(apn)) {
			apnId = APN_CTWAP;
		} else if ("3gwap".equals(apn)) {
			apnId = APN_3GWAP;
		}

		if (mApn != apnId) {
			mApn = apnId;
		}
	}

	public static void setHttpProxy(final HttpRequestBase httprequest) {
		switch (mApn) {
		case APN_3GWAP:
		case APN_CMWAP:
		case APN_UNIWAP:
		case APN_CTWAP:
			Log.d(TAG, "apn------------" + mApn);
			setupNetwork(httprequest);
			break;
		default:
			removeProxy(httprequest);
			break;
		}
	}

	public static Object[] loopExecuteHttpRequest(HttpClient client, HttpRequestBase httprequest) throws CommException, IOException {
		return loopExecuteHttpRequest(client, httprequest, false);
	}

	/**
	 * Returns {response, null}. An exception from a send is held rather than thrown. After the
	 * loop an IOException aborts the request and is rethrown, a runtime exception is rethrown, and
	 * any other is dropped.
	 */
	public static Object[] loopExecuteHttpRequest(HttpClient client, HttpRequestBase httprequest, boolean ishtml) throws IOException {
		HttpResponse response = null;
		boolean retry = httprequest.getParams().getBooleanParameter(HAS_RETRY,
				false);
		int count = 1;

		Exception exception = null;
		do {
			exception = null;
			try {
				// Applied inside the loop so each send uses the current access point code.
				setHttpProxy(httprequest);
				response = executeHttpRequest(client, httprequest);
			} catch (final Exception excep) {
				exception = excep;
			}
			boolean goBack = true;
			try {
				// A NullPointerException here, such as from a response without an entity, replaces
				// the held exception and so is rethrown after the loop.
				goBack = retryRequest(exception, count, response, ishtml);
			} catch (NullPointerException nexp) {
				exception = nexp;
			}

			Log.d(TAG, "url=" + httprequest.getURI() + ";count=" + count
					+ "; exception=" + exception);
			// Without HAS_RETRY the first send is final, whatever retryRequest returns.
			if (!retry || !goBack) {
				break;
			}

			try {
				// Releases the connection held by the discarded response before the 200 ms pause
				// and the resend.
				if (response != null) {
					if (response.getEntity() != null) {
						response.getEntity().consumeContent();
					}
				}
			} catch (Exception e1) {
			}
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {}
			count++;
		} while (true);
		// An IOException or a runtime exception reaches the caller.
		if (exception instanceof IOException) {
			httprequest.abort();
			throw (IOException) exception;
		} else if (exception instanceof RuntimeException) {
			throw (RuntimeException) exception;
		}
		return new Object[] { response, null };
	}

	/**
	 * Example: if the first send (count 1) fails with ConnectTimeoutException, this returns true;
	 * on the second send count is 2, so it returns false regardless. With no exception, a WML
	 * content type, 307 or 502 asks for a resend; an unknown host or other non-socket IOException
	 * does not.
	 */
	private static boolean retryRequest(final Exception exception, int count,
			final HttpResponse response, boolean ishtml) {
		boolean goBack = false;
		if (count < RETRY_COUNT) {
			if (exception instanceof NullPointerException) {
				goBack = true;
			} else if (exception instanceof NoHttpResponseException) {
				goBack = true;
			} else if (exception instanceof ConnectTimeoutException) {
				goBack = true;
			} else if (exception instanceof SocketException) {
				goBack = true;
			} else if (exception == null) {
				Header contentTypeHeader = response.getEntity()
						.getContentType();
				if (contentTypeHeader != null) {
					String contentType = contentTypeHeader.getValue();
					if (contentType != null) {
						if (contentType.indexOf("vnd.wap.wml") > 0) {
							return true;
						}
					}
				}
				switch (response.getStatusLine().getStatusCode()) {
				case HttpStatus.SC_TEMPORARY_REDIRECT:
					goBack = true;
					break;
				case HttpStatus.SC_BAD_GATEWAY:
					goBack = true;
					break;
				}
			}
		}
		return goBack;
	}

	/**
	 * Closes expired pooled connections before executing; any exception goes back to the loop.
	 */
	private static HttpResponse executeHttpRequest(final HttpClient client, final HttpRequestBase httprequest) throws IOException {
		HttpResponse response = null;
			client.getConnectionManager().closeExpiredConnections();
			response = client.execute(httprequest);

		return response;
	}

	/**
	 * Sets the proxy only when the system reports both a host and a port; otherwise the params
	 * keep whatever proxy they already had.
	 */
	private static void setupNetwork(HttpRequestBase httpRequestOrigin) {

		String host = Proxy.getDefaultHost();

		int port = Proxy.getDefaultPort();

		if (TextUtils.isEmpty(host) == false && port != -1) {
			final HttpHost proxy = new HttpHost(host, port);
			httpRequestOrigin.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}

	}

	private static void removeProxy(final HttpRequestBase httpRequestOrigin) {
		httpRequestOrigin.getParams().removeParameter(
				ConnRoutePNames.DEFAULT_PROXY);
	}

	public static int getApn() {
		return mApn;
	}

	public static String getApnName() {
		return mApnName;
	}

	/**
	 * 能否获取到网络连接 isConnected
	 */
	public static boolean isConnected() {
		return mIsConnected;
	}

	/**
	 * 判断是否有网络
	 */

	public static boolean judgeNetworkIsConnected(Context context) {
		// Queries the active network; when there is none, or it is not connected, the result is
		// false. The result is also stored for isConnected.
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			Log.d(TAG, "Network Type  = " + networkInfo.getTypeName());
			Log.d(TAG, "Network State = " + networkInfo.getState());

			if (networkInfo.isConnected()) {
				Log.i(TAG, "Network connected");
				mIsConnected = true;
			} else {
				mIsConnected = false;
			}
		} else {
			Log.e(TAG, "Network unavailable");
			mIsConnected = false;
		}

		return mIsConnected;
	}

}

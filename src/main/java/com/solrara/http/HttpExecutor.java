/*
 * Sends Apache HttpClient requests with retries, and routes them through the Android system
 * default proxy when the last access point name set is one of four WAP names. setApn records that
 * name and maps it to a shared static code. setHttpProxy and the retry loop read the code to add
 * or remove the DEFAULT_PROXY route parameter on each request. loopExecuteHttpRequest sends a
 * request up to three times, treating WML content, 307, 502 and unexpected HTML bodies as signs to
 * resend. It returns the last response together with its body text.
 */
package com.solrara.http;

import android.net.Proxy;
import android.text.TextUtils;
import android.util.Log;

import com.solrara.util.CommException;

import java.io.IOException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.util.EntityUtils;

public class HttpExecutor {

    private static final String TAG = "NetworkProxy";

    /**
     * Access point codes; setApn only ever yields APN_NOTSET or one of the four WAP codes, so the
     * NET codes are never assigned here.
     */
    public static final int APN_NOTSET = 0; // 未设置
    public static final int APN_CMWAP = 1; // 中国移动
    public static final int APN_CMNET = 2; // 中国移动
    public static final int APN_UNIWAP = 3; // 中国联通
    public static final int APN_UNINET = 4; // 中国联通
    public static final int APN_CTWAP = 5; // 中国电信
    public static final int APN_CTNET = 6; // 中国电信
    public static final int APN_3GWAP = 7;

    /**
     * The retry loop stops once its counter exceeds this, so a request is sent at most RETRY_COUNT
     * + 1 = 3 times.
     */
    private static final int RETRY_COUNT = 2;
    /**
     * Shared by every caller of this class; written by setApn and read for each request.
     */
    private static int mApn = APN_NOTSET;

    /**
     * Raw name as last passed to setApn, kept even when it maps to APN_NOTSET.
     */
    private static String mApnName;

    /**
     * Matching ignores case: "CMWAP" becomes APN_CMWAP, while "cmnet" or any unknown name becomes
     * APN_NOTSET, as do null and empty.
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

    /**
     * WAP codes get the system proxy attached; any other code strips a proxy left on the request
     * by an earlier call, so the request goes direct.
     */
    public static void setHttpProxy(HttpRequestBase httprequest) {
        switch (mApn) {
        	case HttpExecutor.APN_3GWAP:
            case HttpExecutor.APN_CMWAP:
            case HttpExecutor.APN_UNIWAP:
            case HttpExecutor.APN_CTWAP:
                Log.d(TAG, "apn------------" + mApn);
                setupNetwork(httprequest);
                break;
            default:
                removeProxy(httprequest);
                break;
        }
    }

    public static Object[] loopExecuteHttpRequest(HttpClient client, HttpRequestBase httprequest) throws CommException,
            IOException {
        return loopExecuteHttpRequest(client, httprequest, false);
    }

    /**
     * Returns {HttpResponse, String body}. The body is read only for 200/201 when ishtml is false,
     * and reading it consumes the response entity; otherwise it stays null, including after
     * 301/302. Throws the held CommException or IOException once retries are spent, or at once
     * when no WAP code is set.
     */
    public static Object[] loopExecuteHttpRequest(HttpClient client, HttpRequestBase httprequest, boolean ishtml) throws CommException,
            IOException {
        setHttpProxy(httprequest);
        HttpResponse response = null;
        String strEntity = null;
        int count = 0;
        while (true) {
            Exception excep = null;
            boolean goBack = false;
            boolean failed = false;
            try {
                response = executeHttpRequest(client, httprequest);
                // A WML content type suggests a gateway page rather than the server's reply, so
                // the request is resent.
                Header contentTypeHeader = response.getEntity().getContentType();
                if (contentTypeHeader != null) {
                    String contentType = contentTypeHeader.getValue();
                    if (contentType != null) {
                        if (contentType.indexOf("vnd.wap.wml") > 0) {
                            goBack = true;
                        }
                    }
                }
                int statCode = response.getStatusLine().getStatusCode();
                // 307 and 502 are resent, 301/302 end the loop with the response as it is, and any
                // status other than 200/201 counts as a failure.
                switch (statCode) {
                    case HttpStatus.SC_TEMPORARY_REDIRECT:
                        goBack = true;
                        break;
                    case HttpStatus.SC_MOVED_PERMANENTLY:
                    case HttpStatus.SC_MOVED_TEMPORARILY:
                        break; // 转向
                    case HttpStatus.SC_BAD_GATEWAY:
                        goBack = true;
                        // 502的处理方式
                        break;
                    case HttpStatus.SC_CREATED:
                    case HttpStatus.SC_OK:
                        // When the caller expects data rather than HTML, an HTML body in a 200/201
                        // is taken as a gateway page and resent; "<html", "<Html" and "<HTML"
                        // match, other casings do not.
                        if (!ishtml) {
                            strEntity = EntityUtils.toString(response.getEntity());
                            if (strEntity != null && strEntity.length() > 0) {
                                if ((strEntity.indexOf("<html") >= 0) || (strEntity.indexOf("<Html") >= 0)) {
                                    goBack = true;
                                } else if (strEntity.indexOf("<HTML") >= 0) {
                                    goBack = true;
                                }
                            }
                        }
                        break;
                    default:
                        failed = true;
                        break;
                }
            } catch (NullPointerException nexp) {
                goBack = true;
            } catch (CommException cexp) {
                failed = true;
                excep = cexp;
            } catch (IOException ioexp) {
                failed = true;
                excep = ioexp;
            }
            // On CMWAP, UNIWAP and 3GWAP a failure re-applies the proxy and resends, and on CTWAP
            // it just resends. With no WAP code an exception is rethrown at once, while a bad
            // status drops the proxy and ends the loop, returning that response.
            if (failed) {
                switch (mApn) {
                    case HttpExecutor.APN_3GWAP:
                    case HttpExecutor.APN_CMWAP:
                    case HttpExecutor.APN_UNIWAP:
                        setupNetwork(httprequest);
                        goBack = true;
                        break;
                    case HttpExecutor.APN_CTWAP:
                        goBack = true;
                        break;
                    default:
                        if (excep != null) {
                            if (excep instanceof CommException) {
                                throw (CommException) excep;
                            } else if (excep instanceof IOException) {
                                throw (IOException) excep;
                            }
                        }
                        removeProxy(httprequest);
                        break;
                }
            }
            // Example on CMWAP with a 500 every time: sends 1 and 2 leave count at 1 and 2 and
            // retry; after send 3 count is 3 > 2 and no exception is held, so the 500 response is
            // returned.
            count++;
            if (!goBack || count > RETRY_COUNT) {
                // A failure still standing after the last send on a WAP access point is thrown.
                if (excep instanceof CommException) {
                    throw (CommException) excep;
                } else if (excep instanceof IOException) {
                    throw (IOException) excep;
                }
                break;
            }
            try {
                // Consuming the entity releases the connection before the next send; errors here
                // and an interrupted 200 ms pause are ignored.
                if (response != null) {
                    if (response.getEntity() != null) {
                        response.getEntity().consumeContent();
                    }
                }
                Thread.sleep(200);
            } catch (Exception e1) {
                ;
            }
            // Aborting frees the connection; reset then lets the same object be executed again.
            httprequest.abort();
            httprequest.reset();
        }
        return new Object[] { response, strEntity };
    }

    /**
     * Closes expired pooled connections before each send. An unknown host becomes a CommException;
     * any other IOException aborts the request and is then rethrown.
     */
    private static HttpResponse executeHttpRequest(HttpClient client, HttpRequestBase httprequest) throws IOException, CommException {
        HttpResponse response = null;
        try {
            client.getConnectionManager().closeExpiredConnections();
            response = client.execute(httprequest);
        } catch (UnknownHostException e) {
            response = null;
            throw new CommException("无法连接至服务器");
        } catch (IOException e) {
            httprequest.abort();
            throw e;
        }
        return response;
    }

    /**
     * Attaches the system default proxy only when it has both a host and a port; otherwise the
     * request params are left as they were.
     */
    private static void setupNetwork(HttpRequestBase httpRequestOrigin) {
        String host = Proxy.getDefaultHost();
        int port = Proxy.getDefaultPort();

        if (TextUtils.isEmpty(host) == false && port != -1) {
            final HttpHost proxy = new HttpHost(host, port);
            httpRequestOrigin.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        }
    }

    private static void removeProxy(HttpRequestBase httpRequestOrigin) {
        httpRequestOrigin.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
    }

    public static int getApn() {
        return mApn;
    }

    public static String getApnName() {
        return mApnName;
    }

}

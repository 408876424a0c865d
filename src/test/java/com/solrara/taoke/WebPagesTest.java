/*
 * Robolectric tests of the app's web screens. The detail, common and topic pages are either opened
 * from the main screen or built from a taoke_url extra. Their WebView is then driven through
 * ShadowWebView and through the installed WebViewClient and WebChromeClient callbacks. The tests
 * check which URL each screen loads, how the back buttons step through history before closing, and
 * how the progress bar follows the progress callback. They also check which URLs are rewritten or
 * handed to other apps, and how WebPageClient feeds its listeners and a RequestLoadingWeb status.
 */
package com.solrara.taoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.Screens;
import com.solrara.base.WebPageClient;
import com.solrara.controllor.WebActionCallBack;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.PersonCenterWebViewActivity;
import com.solrara.taoke.activity.TopicDetailActivity;
import com.solrara.taoke.view.PageProgressView;
import com.solrara.taoke.view.RequestLoadingWeb;
import com.solrara.taoke.view.WuyouWebview;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    @Before
    public void startBackend() {
        // Runs before each test, so the home list and pages can reach a started ShopBackend.
        ShopBackend.start();
    }

    /**
     * Depth-first search from view for the first TextView whose text equals text exactly. It
     * returns null when nothing matches, so a caller can poll until a list has loaded.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every screen tested here carries the shared title bar, whose text view holds the page title.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.wuyou_public_title_textview)).getText().toString();
    }

    private static WebView webView(Activity activity) {
        return (WebView) activity.findViewById(R.id.wuyou_webview);
    }

    @Test
    public void goodsTapOnHomeListOpensDetailPage() throws Exception {
        final Activity main = Robolectric.buildActivity(ControllActivity.class).setup().get();
        // Waits up to 10 s for the home list to show the goods title before tapping it.
        assertTrue(Screens.waitFor(10000, () -> findText(main.getWindow().getDecorView(), "纯棉短袖T恤女") != null));
        View cell = findText(main.getWindow().getDecorView(), "纯棉短袖T恤女");
        // The walk climbs from the matched TextView to its nearest ancestor that has a click
        // listener, and that cell is what gets clicked.
        while (!cell.hasOnClickListeners()) {
            cell = (View) cell.getParent();
        }
        cell.performClick();

        Activity detail = Screens.openNext(main);
        assertTrue(detail instanceof PersonCenterWebViewActivity);
        // The detail screen loads the goods' own item URL and is titled with the detail string.
        assertEquals("http://m.shop.example/item/1.html", shadowOf(webView(detail)).getLastLoadedUrl());
        assertEquals(detail.getString(R.string.detail), title(detail));

        // the title's back button steps back through the page history, then closes
        ShadowWebView web = shadowOf(webView(detail));
        // Two pushed entries give the WebView an earlier page, so the first back press calls
        // goBack once and keeps the screen; the second press finds nothing to go back to and
        // finishes.
        web.pushEntryToHistory("http://m.shop.example/item/1.html");
        web.pushEntryToHistory("http://h5.m.taobao.com/awp/core/detail.htm?id=1");
        detail.findViewById(R.id.title_left_btn).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(detail.isFinishing());
        detail.findViewById(R.id.title_left_btn).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void commonPageGoesBackThroughHistoryThenClosesAndRefreshReloads() throws Exception {
        Activity main = Robolectric.buildActivity(ControllActivity.class).setup().get();
        // The personal-center tab is found here by its Integer tag 4, not by its position.
        main.findViewById(R.id.wuyou_tab_host).findViewWithTag(4).performClick();
        Screens.idleFor(100);
        main.findViewById(R.id.wuyou_personcenter_shoppingcart_layout).performClick();
        Activity page = Screens.openNext(main);
        assertTrue(page instanceof CommonActivity);
        assertEquals("购物车", title(page));
        ShadowWebView web = shadowOf(webView(page));
        assertEquals("http://h5.m.taobao.com/awp/base/cart.htm", web.getLastLoadedUrl());

        // The right title button reloads the current page instead of starting anything.
        page.findViewById(R.id.title_right_btn).performClick();
        assertEquals(1, web.getReloadInvocations());

        web.pushEntryToHistory("http://h5.m.taobao.com/awp/base/cart.htm");
        web.pushEntryToHistory("http://h5.m.taobao.com/awp/core/detail.htm?id=1");
        View close = page.findViewById(R.id.public_title_left_close_layout);
        // With no back step taken yet, the close layout is gone; after one goBack, it becomes
        // visible next to the back button.
        assertEquals(View.GONE, close.getVisibility());
        page.findViewById(R.id.title_left_btn).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(page.isFinishing());
        assertEquals(View.VISIBLE, close.getVisibility());

        // After the single history step, the system back press finishes the page.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void progressCallbackDrivesTheBar() {
        Intent intent = new Intent().putExtra("taoke_url", "http://m.shop.example/item/2.html");
        Activity detail = Robolectric.buildActivity(PersonCenterWebViewActivity.class, intent).setup().get();
        WebView web = webView(detail);
        PageProgressView bar = (PageProgressView) detail.findViewById(R.id.wuyou_progressbar);

        // The progress is fed straight to the chrome client: at 37 the bar is visible, and at 100
        // it is gone.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 37);
        assertEquals(View.VISIBLE, bar.getVisibility());

        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void topicPageStartsWithItsUrl() {
        Intent intent = new Intent().putExtra("taoke_url", "http://m.shop.example/item/3.html")
                .putExtra("detail_name", "专题");
        Activity topic = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        WebView web = webView(topic);
        assertEquals("专题", title(topic));
        assertEquals("http://m.shop.example/item/3.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        // The topic page uses a ProgressBar whose progress takes the callback value unchanged, so
        // 40 in gives 40.
        assertEquals(40, ((ProgressBar) topic.findViewById(R.id.wuyou_progressbar)).getProgress());
    }

    @Test
    public void urlRules() throws Exception {
        Intent intent = new Intent().putExtra("taoke_url", "http://m.shop.example/item/2.html");
        Activity page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        WebView web = webView(page);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // a taobao item link is rewritten to its mobile page and loaded here
        assertTrue(client.shouldOverrideUrlLoading(web,
                "http://item.taobao.com/item.htm?id=7&ttid=%40pybcj_iPhone_1.0"));
        // The id 7 is kept, the encoded %40 ttid comes out as @, and its platform part now reads
        // Android with _1001 added. A return of true means the WebView does not load the original
        // link itself.
        assertEquals("http://h5.m.taobao.com/awp/core/detail.htm?id=7&ttid=@pybcj_Android_1.0_1001",
                shadowOf(web).getLastLoadedUrl());

        // other links load as they are
        assertFalse(client.shouldOverrideUrlLoading(web, "http://m.shop.example/item/3.html"));

        // tel: opens the dialer
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"));
        // tel: links are passed on as an ACTION_VIEW intent with the same data string.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // an apk link is downloaded, and the user told how it went (the stand-in has no such file)
        assertTrue(client.shouldOverrideUrlLoading(web, "http://m.shop.example/app/wuyou.apk"));
        // The start toast shows at once, but the failure toast comes later, so the test polls up
        // to 10 s for it.
        assertEquals(page.getString(R.string.download_start), ShadowToast.getTextOfLatestToast());
        final String failed = page.getString(R.string.download_failed);
        assertTrue(Screens.waitFor(10000, () -> failed.equals(ShadowToast.getTextOfLatestToast())));

        // a page that fails to load tells the user to retry
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://m.shop.example/x");
        // A host-lookup error from any URL leads to the retry prompt as the latest toast.
        assertEquals(page.getString(R.string.detail_retry_prompt), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageScriptsReachTheStubBridge() throws Exception {
        Intent intent = new Intent().putExtra("taoke_url", "http://m.shop.example/item/2.html");
        Activity page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        // The bridge is registered under the JavaScript name stub, and its jsCallMethod(String)
        // must carry @JavascriptInterface or page scripts cannot call it from API 17 on.
        Object stub = shadowOf(webView(page)).getJavascriptInterface("stub");
        assertTrue(stub.getClass().getMethod("jsCallMethod", String.class).isAnnotationPresent(JavascriptInterface.class));
    }

    @Test
    public void finishedAndFailedLoadsReachListenersAndLoadingView() throws Exception {
        Intent intent = new Intent().putExtra("taoke_url", "http://m.shop.example/item/2.html");
        Activity page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
        WuyouWebview web = (WuyouWebview) webView(page);
        // A new WebPageClient is built on the page's WebView, with the page as its
        // WebActionCallBack; the status and listener asserts below only hold if the client the
        // shadow reports is this one.
        WebPageClient client = new WebPageClient(web, page, (WebActionCallBack) page);
        // The loading view is built over the page's decor view and handed to the client, which
        // switches its status.
        RequestLoadingWeb loading = new RequestLoadingWeb(page.getWindow().getDecorView());
        client.setRequestLoading(loading);
        final List<String> calls = new ArrayList<String>();
        client.setPageOnFinishedListener(v -> calls.add("finished"));
        client.setOnErrorListener(v -> calls.add("error"));
        WebViewClient viewClient = shadowOf(web).getWebViewClient();

        // a page that loads: the loading view goes, and the timeout no longer turns it to an error
        client.showRequestLoading();
        client.startTimeoutListen();
        viewClient.onPageFinished(web, "http://m.shop.example/item/2.html");
        // Idling the main looper for 60 s runs any pending timeout, so a status that is still
        // normal shows onPageFinished stopped the timeout from turning it into an error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(RequestLoadingWeb.STATUS_NORMAL, loading.getStatus());

        // a page that fails: the error listener is told and the error view shown
        viewClient.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://m.shop.example/x");
        viewClient.onPageFinished(web, "http://m.shop.example/x");
        assertEquals(RequestLoadingWeb.STATUS_ERROR, loading.getStatus());
        // The good load gives finished; the failed one gives error and then finished, so the three
        // calls come in that order.
        assertEquals(Arrays.asList("finished", "error", "finished"), calls);
    }
}

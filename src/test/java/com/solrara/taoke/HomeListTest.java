/*
 * Drives the home list on the main screen's first tab against ShopBackend, polling the main looper
 * until views show the expected text. It covers the first page with its headers, banner and
 * picture and the screens that list opens. It also covers sorting, a sort change racing a
 * prefetch, paging to the end, pull-to-refresh, the offline copy, and the error and no-data views.
 * Goods sit two to a row, so 20 goods make 10 rows.
 */
package com.solrara.taoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.Screens;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.activity.CategoryListActivity;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.activity.PersonCenterWebViewActivity;
import com.solrara.taoke.activity.SearchActivity;
import com.solrara.taoke.view.PullToRefreshListView;
import com.solrara.util.Constant;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The home list (ListFragment without arguments, the main screen's first tab) against the
 * stand-in backend: 48 goods, 20 a page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    /**
     * Title of the first goods in the default sort, used to tell that the first page is shown.
     */
    private static final String FIRST = "纯棉短袖T恤女";

    @Before
    public void startBackend() {
        ShopBackend.start();
    }

    @Test
    public void homeListShowsFirstPageWithHeadersAndOpensItsScreens() throws Exception {
        Activity main = home();
        ListView list = list(main);

        // The first page of 20 goods fills 10 rows of two.
        assertTrue(Screens.waitFor(10000, () -> FIRST.equals(firstTitle(list))));
        assertEquals(10, goodsRows(list));
        // title, coupon price, price and the coupon label of the first two goods
        assertTrue(Screens.texts(list).containsAll(Arrays.asList(
                FIRST, "41.4", "￥42.4", "婴儿纯棉口水巾", "35.0", "￥45.0", "5元优惠券")));
        // category header with its "more" slot, and the in-list sort tabs
        assertTrue(Screens.texts(list).containsAll(Arrays.asList(
                "母婴", "居家", "化妆品", "更多", "默认", "销量", "好评")));
        View banner = main.findViewById(R.id.view_pager);
        // The banner pager is shown, with two indicator children under pagerIndicate1.
        assertTrue(banner.isShown());
        assertEquals(2, ((ViewGroup) main.findViewById(R.id.pagerIndicate1)).getChildCount());
        // the picture comes from the stand-in (40x40), not the placeholder (48x48)
        ImageView pic = (ImageView) list.findViewById(R.id.goods_pic_imageview);
        // The first goods' picture is shown once the loaded bitmap, 40 pixels wide, replaces the
        // 48-pixel placeholder.
        assertTrue(Screens.waitFor(5000, () -> pic.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) pic.getDrawable()).getBitmap().getWidth() == 40));

        ((View) list.findViewById(R.id.goods_title_textview).getParent()).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(PersonCenterWebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://m.shop.example/item/1.html", detail.getStringExtra("taoke_url"));

        // The title bar's right button opens search, and the category header's fourth slot opens
        // the category list.
        main.findViewById(R.id.title_right_btn).performClick();
        assertEquals(SearchActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        list.findViewById(R.id.wuyou_goods_list_header_category_layout4).performClick();
        assertEquals(CategoryListActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void firstPageIsSavedAndShownOnTheNextStartWithoutServer() throws Exception {
        Activity first = home();
        assertTrue(Screens.waitFor(10000, () -> FIRST.equals(firstTitle(list(first)))));
        // The first page is stored in the private "wuyou_cache" directory under the URL-encoded
        // "goodsstruct" plus the list URL.
        File saved = new File(first.getDir("wuyou_cache", Context.MODE_PRIVATE),
                URLEncoder.encode("goodsstructhttp://m.shop.example/index/index?sort=default"));
        // The file is written in the background, so the test waits for it to have content.
        assertTrue(Screens.waitFor(5000, () -> saved.length() > 0));

        // With the backend down, a new main screen must show the saved page and no error; finally
        // restarts the backend for later tests.
        ShopBackend.stop();
        try {
            Activity next = home();
            assertTrue(Screens.waitFor(5000, () -> FIRST.equals(firstTitle(list(next)))));
            assertFalse(next.findViewById(R.id.wuyou_list_error_prompt).isShown());
        } finally {
            ShopBackend.start();
        }
    }

    @Test
    public void sortTabReordersTheList() throws Exception {
        Activity main = home();
        ListView list = list(main);
        assertTrue(Screens.waitFor(10000, () -> FIRST.equals(firstTitle(list))));

        // In this layout the list's third child is the in-list sort header; its second tab sorts
        // by volume.
        View hotTab = list.getChildAt(2).findViewById(R.id.wuyou_sort_textview2);
        assertEquals("销量", ((TextView) hotTab).getText().toString());
        hotTab.performClick();

        // sort=hot: highest volume first
        assertTrue(Screens.waitFor(10000, () -> "车载充电器".equals(firstTitle(list))));
        // The chosen tab is selected both in the list header and in the top sort bar, and the
        // default tab is cleared.
        assertTrue(hotTab.isSelected());
        assertTrue(main.findViewById(R.id.top_sort_view).findViewById(R.id.wuyou_sort_textview2).isSelected());
        assertFalse(((View) hotTab.getParent()).findViewById(R.id.wuyou_sort_textview1).isSelected());
    }

    @Test
    public void sortChangeWhileTheNextPageIsPrefetchedShowsTheNewSortsFirstPage() throws Exception {
        // The list's loads run only when the test runs them.
        PausedExecutorService loads = new PausedExecutorService();
        // Loads queue on this executor and run only when the test calls runAll or runNext.
        ShadowPausedAsyncTask.overrideExecutor(loads);
        Activity main = home();
        ListView list = list(main);
        // Runs the first page's load; further loads it queues stay pending.
        loads.runAll();
        assertTrue(Screens.waitFor(10000, () -> FIRST.equals(firstTitle(list))));

        // Page 1 is shown and the prefetch of page 2 is queued; the user picks "销量".
        list.getChildAt(2).findViewById(R.id.wuyou_sort_textview2).performClick();
        // runNext runs the old sort's queued prefetch after the sort change; its page must not
        // replace the new sort's list.
        loads.runNext();
        Screens.idleFor(50);

        // The old sort's prefetch has ended; run the new sort's load: sort=hot, highest volume first.
        Screens.waitFor(5000, () -> loads.runAll() >= 0 && "车载充电器".equals(firstTitle(list)));
        assertEquals("车载充电器", firstTitle(list));
    }

    @Test
    public void unreachableServerShowsErrorViewAndRetryLoads() throws Exception {
        Activity main;
        // The backend is down before the screen opens, so its first load fails and the error view
        // replaces the list.
        ShopBackend.stop();
        try {
            main = home();
            View error = main.findViewById(R.id.wuyou_list_error_prompt);
            assertTrue(Screens.waitFor(10000, () -> error.isShown()));
            assertFalse(list(main).isShown());
        } finally {
            ShopBackend.start();
        }

        // With the backend back, tapping the error view loads again and the list replaces the
        // error.
        main.findViewById(R.id.wuyou_list_error_prompt).performClick();

        ListView list = list(main);
        assertTrue(Screens.waitFor(10000, () -> FIRST.equals(firstTitle(list))));
        assertTrue(list.isShown());
        assertFalse(main.findViewById(R.id.wuyou_list_error_prompt).isShown());
    }

    @Test
    public void scrollingToTheBottomLoadsPagesUpToTheLastAndPullRefreshStartsOver() throws Exception {
        Activity main = home();
        ListView list = list(main);
        assertTrue(Screens.waitFor(10000, () -> FIRST.equals(firstTitle(list))));

        // 48 goods: pages of 20, 20 and 8, two to a row
        for (int i = 0; i < 200 && !"没有更多商品了".equals(ShadowToast.getTextOfLatestToast()); i++) {
            drag(list, 350, 50);
            Screens.idleFor(100);
        }
        assertEquals("没有更多商品了", ShadowToast.getTextOfLatestToast());
        // 48 goods arrive as pages of 20, 20 and 8, giving 10, 10 and 4 rows: 24.
        assertEquals(24, goodsRows(list));
        // The loading footer is removed after the last page.
        assertEquals(0, list.getFooterViewsCount());

        // back to the top with the finger, then pull down
        for (int i = 0; i < 100 && !(list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() == 0); i++) {
            drag(list, 50, 350);
        }
        Screens.idleFor(100);
        PullToRefreshListView pull = (PullToRefreshListView) main.findViewById(R.id.goods_listview);
        // A 300-pixel drag on the pull view itself starts a refresh.
        drag(pull, 20, 320);
        assertTrue(pull.isRefreshing());
        // The refresh reloads from the first page only: 10 rows, starting with FIRST.
        assertTrue(Screens.waitFor(10000, () -> !pull.isRefreshing() && goodsRows(list) == 10));
        assertEquals(FIRST, firstTitle(list));
    }

    @Test
    public void emptyFirstPageShowsNoDataView() throws Exception {
        // Category 99 returns no goods, which must show the no-data view and not the error view.
        Intent intent = new Intent()
                .putExtra("target_url", "http://m.shop.example/index/cate?sort=default&cid=99")
                .putExtra("cate_dir", "空类目")
                .putExtra("list_fragment_source", Constant.ParamConstant.LIST_FRAGMENT_SOURCE_CATEGORY);
        Activity activity = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();

        View noData = activity.findViewById(R.id.wuyou_list_no_data);
        assertTrue(Screens.waitFor(10000, () -> noData.isShown()));
        assertFalse(activity.findViewById(R.id.wuyou_list_error_prompt).isShown());
    }

    private static Activity home() {
        return Robolectric.buildActivity(ControllActivity.class).setup().get();
    }

    private static ListView list(Activity main) {
        // The pull view wraps the ListView that holds the rows.
        return ((PullToRefreshListView) main.findViewById(R.id.goods_listview)).getRefreshableView();
    }

    /** Rows of two goods in the list's grid. */
    private static int goodsRows(ListView list) {
        // The wrapped adapter counts only goods rows, leaving out header and footer views.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The title of the first goods the list shows, or null. */
    private static String firstTitle(ListView list) {
        // A hidden list yields null, so waits do not read a title left behind the error view.
        if (!list.isShown()) {
            return null;
        }
        TextView title = (TextView) list.findViewById(R.id.goods_title_textview);
        return title == null || !title.isShown() ? null : title.getText().toString();
    }

    /** A slow finger drag from y to y on the view, so it ends without a fling. */
    private static void drag(View view, float fromY, float toY) {
        // Every event shares this down time as the gesture's start.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        send(view, down, down, MotionEvent.ACTION_DOWN, x, fromY);
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            // Ten moves one second apart keep the speed low, so the lift ends without a fling.
            send(view, down, down + i * 1000, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / steps);
        }
        // The lift comes one second after the last move, at the end point.
        send(view, down, down + (steps + 1) * 1000, MotionEvent.ACTION_UP, x, toY);
    }

    private static void send(View view, long down, long time, int action, float x, float y) {
        // A single-pointer event at (x, y) with no meta keys pressed.
        MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}

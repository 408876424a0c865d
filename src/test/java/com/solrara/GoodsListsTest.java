/*
 * Robolectric tests drive the real screens (the tab host in ControllActivity, CategoryListActivity
 * and GoodsListActivity) and check what ends up in the visible window. A test builds an activity,
 * clicks a tab, cell, list row or banner page, and waits with Screens.waitFor until the
 * asynchronous load shows. It then follows the started activity with Screens.openNext and checks
 * the titles, prices and sort bar that the source of the list chose. The private helpers walk only
 * shown views, so results follow screen order and skip hidden rows. Other tests bind adapters
 * directly with hand-built GoodsBean rows, and also cover the HTTP retry loop and the goods
 * extras.
 */
package com.solrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.http.HttpClientUtils;
import com.solrara.http.HttpExecutor;
import com.solrara.bean.AdBean;
import com.solrara.bean.GoodsBean;
import com.solrara.bean.GuangTag;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.activity.CategoryListActivity;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.activity.PersonCenterWebViewActivity;
import com.solrara.taoke.view.PullToRefreshListView;
import com.solrara.taoke.adapter.BannerAdapter;
import com.solrara.taoke.adapter.GoodsAdapter;
import com.solrara.taoke.adapter.GoodsLruAdapter;
import com.solrara.taoke.adapter.GuangTagAdapter;
import com.solrara.taoke.view.ImagePickerArrow;
import com.solrara.util.CacheUtils;
import com.solrara.util.CommException;
import com.solrara.util.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The goods lists other than the home list: the 9.9 tab, the category list, the browse tags and
 * the goods list screen they open, against the stand-in backend. A tall screen lays out every
 * row of a one-page list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class GoodsListsTest {

    /**
     * Runs before every test, so ShopBackend.start is always called ahead of any activity the test
     * body builds.
     */
    @Before
    public void startBackend() {
        ShopBackend.start();
    }

    @Test
    public void jiuTabListsOnlyGoodsUpTo9point9AndOpensTheTappedGoods() throws Exception {
        // setup() takes the activity through create, start, resume and visible, so its first load
        // is already under way when this returns.
        final Activity main = Robolectric.buildActivity(ControllActivity.class).setup().get();
        // Index 1 is the second child of wuyou_tab_host; the assertions below are what identify it
        // as the 9.9 tab.
        tab(main, 1);
        // Waiting on one known title means the first page has been bound before the prices are
        // counted.
        assertTrue(Screens.waitFor(5000, () -> texts(main, R.id.goods_title_textview).contains("帆布鞋女款")));

        // goods.tsv holds 12 goods with a coupon price up to 9.9, all on the first page.
        List<String> prices = texts(main, R.id.goods_nowprice_textview);
        // texts only counts shown views, so this count of 12 depends on the tall screen laying out
        // every row.
        assertEquals(12, prices.size());
        for (String price : prices) {
            // The price text is passed as the message so a failure names it; a price that is not a
            // number makes parseDouble throw and fails the test too.
            assertTrue(price, Double.parseDouble(price) <= 9.9);
        }
        // Screens.texts on the decor view collects every text on screen, so this finds the screen
        // title wherever it sits.
        assertTrue(Screens.texts(main.getWindow().getDecorView()).contains("天天9块9"));
        // The pictures come from the stand-in through ImageManagerLru, replacing the placeholder.
        final ImageView pic = (ImageView) views(main.getWindow().getDecorView(), R.id.goods_pic_imageview).get(0);
        // The placeholder bitmap is decoded from the same resource the rows start with, so sameAs
        // can compare pixels and size.
        final Bitmap placeholder = ((BitmapDrawable) main.getResources().getDrawable(R.drawable.item_default)).getBitmap();
        // The cast assumes the loaded picture is also a BitmapDrawable; the condition holds once
        // the first row's pixels differ from the placeholder.
        assertTrue(Screens.waitFor(5000, () -> !((BitmapDrawable) pic.getDrawable()).getBitmap().sameAs(placeholder)));

        // cell returns the title's parent, so the click lands on the whole grid cell and not on
        // the TextView.
        cell(main, "帆布鞋女款").performClick();
        Activity detail = Screens.openNext(main);
        assertTrue(detail instanceof PersonCenterWebViewActivity);
        // The detail page gets the goods link through the taoke_url extra.
        assertEquals("http://m.goodsportal.example/item/5.html", detail.getIntent().getStringExtra("taoke_url"));
    }

    @Test
    public void categoryTapShowsThatCategorysGoods() throws Exception {
        final Activity categories = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        final ListView list = (ListView) categories.findViewById(R.id.wuyou_category_listview);
        // A visible list with at least one child means the category load finished and the rows are
        // laid out.
        assertTrue(Screens.waitFor(5000, () -> list.getVisibility() == View.VISIBLE && list.getChildCount() > 0));

        List<String> names = texts(categories, R.id.category_title);
        // The order here is the order the rows appear on screen, top to bottom.
        assertEquals(Arrays.asList("女装", "母婴", "美妆", "居家", "鞋包", "美食", "数码", "手机周边"), names);
        // The loaded list is written to the disk cache under this key; the retry test relies on
        // the same key.
        assertNotNull(CacheUtils.getObjectFromDisk(categories, "goodscategorylist"));

        // The index in names is used as the list position, which holds only while the rows are
        // laid out from the top with none scrolled off.
        int food = names.indexOf("美食");
        // performItemClick needs the row view, its position and its id, just as a real tap on that
        // row would supply.
        list.performItemClick(list.getChildAt(food), food, list.getItemIdAtPosition(food));
        final Activity goods = Screens.openNext(categories);
        assertTrue(goods instanceof GoodsListActivity);
        assertTrue(Screens.waitFor(5000, () -> texts(goods, R.id.goods_title_textview).size() > 0));

        assertEquals(Arrays.asList("坚果礼盒", "牛肉干", "黄油饼干", "新疆红枣", "明前绿茶", "芒果干"),
                texts(goods, R.id.goods_title_textview));
        // The goods list screen takes its title from the tapped category.
        assertEquals("美食", ((TextView) goods.findViewById(R.id.wuyou_public_title_textview)).getText().toString());
        // Source 5 keeps the sort bar.
        assertEquals(View.VISIBLE, goods.findViewById(R.id.top_sort_view).getVisibility());
    }

    @Test
    public void tagTapShowsThatTagsGoods() throws Exception {
        final Activity main = Robolectric.buildActivity(ControllActivity.class).setup().get();
        // Index 2 opens the tag list, whose rows reuse goods_title_textview for the tag name, so
        // the same helpers read them.
        tab(main, 2);
        assertTrue(Screens.waitFor(5000, () -> texts(main, R.id.goods_title_textview).contains("鞋子")));

        cell(main, "鞋子").performClick();
        final Activity goods = Screens.openNext(main);
        assertTrue(goods instanceof GoodsListActivity);
        // The goods list loads on its own after opening, so the test waits for its first titles.
        assertTrue(Screens.waitFor(5000, () -> texts(goods, R.id.goods_title_textview).size() > 0));

        assertEquals(Arrays.asList("帆布鞋女款", "轻便运动鞋", "居家棉拖鞋", "运动鞋垫"),
                texts(goods, R.id.goods_title_textview));
        assertEquals("鞋子", ((TextView) goods.findViewById(R.id.wuyou_public_title_textview)).getText().toString());
        // A tag opens the list as a search result: no sort bar.
        assertEquals(View.GONE, goods.findViewById(R.id.top_sort_view).getVisibility());
    }

    @Test
    public void tagsReopenedFromTheCacheWithinTheRefreshIntervalEndTheRefreshHeader() throws Exception {
        // This first opening loads the tags and caches them.
        final Activity first = Robolectric.buildActivity(ControllActivity.class).setup().get();
        tab(first, 2);
        assertTrue(Screens.waitFor(5000, () -> texts(first, R.id.goods_title_textview).contains("鞋子")));

        // The tags are now cached and just loaded, so this opening shows them with no new load.
        final Activity again = Robolectric.buildActivity(ControllActivity.class).setup().get();
        tab(again, 2);
        assertTrue(Screens.waitFor(5000, () -> texts(again, R.id.goods_title_textview).contains("鞋子")));
        // The pull-to-refresh header must have ended even though no network load ran to end it.
        assertFalse(((PullToRefreshListView) again.findViewById(R.id.wuyou_guangtag_listview)).isRefreshing());
    }

    @Test
    public void bannerTapOpensTheGoodsListAsBannerSourceAndBackClosesIt() throws Exception {
        final Activity main = Robolectric.buildActivity(ControllActivity.class).setup().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        // Banner pages exist only after the ad load, and isShown means the pager and its parents
        // are visible.
        assertTrue(Screens.waitFor(5000, () -> pager.getChildCount() > 0 && pager.isShown()));

        // The banner pages on its own; go to the first banner and tap the page on screen.
        pager.setCurrentItem(0, false);
        // The jump adds new pages; let them be laid out before finding the one on screen.
        Screens.idleFor(50);
        // A ViewPager lays its pages side by side, and the page on screen is the one whose left
        // edge equals the pager's horizontal scroll; for example, with scrollX 0 that is the page
        // at left 0.
        View shown = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                shown = pager.getChildAt(i);
            }
        }
        // If no child lines up with the scroll offset, shown stays null and this call throws a
        // NullPointerException.
        shown.performClick();
        final Activity goods = Screens.openNext(main);
        assertTrue(goods instanceof GoodsListActivity);
        assertTrue(Screens.waitFor(5000, () -> texts(goods, R.id.goods_title_textview).size() > 0));

        // A banner opens the list under the banner's own title.
        assertEquals("9块9包邮", ((TextView) goods.findViewById(R.id.wuyou_public_title_textview)).getText().toString());
        // Every shown price is checked; rows below the screen are not.
        for (String price : texts(goods, R.id.goods_nowprice_textview)) {
            assertTrue(price, Double.parseDouble(price) <= 9.9);
        }
        // Source 6 hides the sort bar.
        assertEquals(View.GONE, goods.findViewById(R.id.top_sort_view).getVisibility());

        // The left title button is the screen's back control.
        goods.findViewById(R.id.title_left_btn).performClick();
        // isFinishing turns true once finish() has been called, before the activity is destroyed.
        assertTrue(goods.isFinishing());
    }

    @Test
    public void categoryListShowsRetryWhenItsDataCannotBeRead() throws Exception {
        // A cached entry that is not a category list: the read fails.
        CacheUtils.saveObjectToDisk("not a list", RuntimeEnvironment.getApplication(), "goodscategorylist");

        // The activity reads the broken cache entry as soon as it is set up.
        final Activity categories = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        final View error = categories.findViewById(R.id.wuyou_list_error_prompt);
        assertTrue(Screens.waitFor(5000, () -> error.getVisibility() == View.VISIBLE));

        // On a failed read the list stays hidden, the progress layout is hidden, and the activity
        // stays open so the user can retry.
        assertEquals(View.GONE, categories.findViewById(R.id.wuyou_category_listview).getVisibility());
        assertEquals(View.GONE, categories.findViewById(R.id.list_progress_layout).getVisibility());
        assertFalse(categories.isFinishing());
    }

    @Test
    public void rowsBindNullEntriesAndCouponAmountsThatAreDecimalOrMissing() {
        // A plain Activity supplies the context and parent views the adapters inflate into.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        // Three rows: a decimal coupon amount, a missing one, and a null entry instead of a bean.
        GoodsLruAdapter goods = new GoodsLruAdapter(activity,
                Arrays.asList(goods("帆布鞋女款", "5.0", null), goods("运动鞋垫", null, null), null), listView);

        TextView coupon = (TextView) goods.getView(0, null, listView).findViewById(R.id.txt_youhuiquan);
        assertEquals(View.VISIBLE, coupon.getVisibility());
        // The decimal amount "5.0" is shown as given, followed by the coupon suffix.
        assertEquals("5.0元优惠券", coupon.getText().toString());
        // With a null coupon amount the coupon label is hidden.
        assertEquals(View.GONE, goods.getView(1, null, listView).findViewById(R.id.txt_youhuiquan).getVisibility());
        View empty = goods.getView(2, null, listView);
        // A null entry still gets a row, with the layout's default title "test" and no coupon
        // label.
        assertEquals("test", ((TextView) empty.findViewById(R.id.goods_title_textview)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.txt_youhuiquan).getVisibility());

        GuangTagAdapter tags = new GuangTagAdapter(activity, Arrays.asList((GuangTag) null), listView);
        ImageView tagImage = (ImageView) tags.getView(0, null, listView).findViewById(R.id.goods_pic_imageview);
        // getCreatedFromResId comes from Robolectric's drawable shadow and shows which resource
        // the drawable was built from.
        assertEquals(R.drawable.item_default, shadowOf(tagImage.getDrawable()).getCreatedFromResId());

        // A row recycled for goods without a picture drops the previous goods' picture.
        GoodsAdapter plain = new GoodsAdapter(activity, Arrays.asList(
                goods("帆布鞋女款", "5", "http://img.shop.example/pic/c5.png"), goods("运动鞋垫", "0", "")));
        // Row 0 has a picture URL; row 1 has an empty one.
        View row = plain.getView(0, null, listView);
        ImageView pic = (ImageView) row.findViewById(R.id.goods_pic_imageview);
        // A real bitmap stands for the picture row 0 would have loaded.
        pic.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // Passing row as convertView reuses it for row 1, the way a ListView recycles rows.
        plain.getView(1, row, listView);
        // Reusing the row clears the URI tag under ic__uri, so a late load for the old URL is not
        // taken for the new row.
        assertNull(pic.getTag(R.id.ic__uri));
        assertEquals(R.drawable.item_default, shadowOf(pic.getDrawable()).getCreatedFromResId());
        // So does a home list row.
        View lruRow = goods.getView(0, null, listView);
        ImageView lruPic = (ImageView) lruRow.findViewById(R.id.goods_pic_imageview);
        lruPic.setTag("http://img.shop.example/pic/c5.png");
        lruPic.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // Row 2 is the null entry, so the recycled row must drop both the URL tag and the bitmap.
        goods.getView(2, lruRow, listView);
        assertNull(lruPic.getTag());
        assertEquals(R.drawable.item_default, shadowOf(lruPic.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void emptyLoopingBannerAndPickerWithoutListenerShowWithoutFailing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        ViewPager pager = new ViewPager(activity);
        // An empty list with infinite looping set must not lead to pages being made or a position
        // being computed from zero items.
        pager.setAdapter(new BannerAdapter(activity, new ArrayList<AdBean>()).setInfiniteLoop(true));
        // A fixed 480 by 200 size lets the pager lay out without a real screen.
        root.addView(pager, new LinearLayout.LayoutParams(480, 200));
        // Inflated from a layout, with no arrow listener set.
        root.addView(new ImagePickerArrow(activity, Robolectric.buildAttributeSet().build()));
        // Setting the content view attaches both views, so they are measured and laid out.
        activity.setContentView(root);
        Screens.idleFor(0);

        // No pages exist for an empty list.
        assertEquals(0, pager.getChildCount());
    }

    /**
     * Builds a bean with fixed prices; couponAmount goes to q_price, the field the coupon label
     * reads, and pic may be null or empty.
     */
    private static GoodsBean goods(String title, String couponAmount, String pic) {
        GoodsBean bean = new GoodsBean();
        bean.setTitle(title);
        bean.setPrice("19.9");
        bean.setCoupon_price("9.9");
        bean.setQ_price(couponAmount);
        bean.setPic_url(pic);
        return bean;
    }

    /**
     * Clicks the child at index of the tab host, the same as tapping that tab.
     */
    private static void tab(Activity main, int index) {
        ((ViewGroup) main.findViewById(R.id.wuyou_tab_host)).getChildAt(index).performClick();
    }

    /** The grid cell on screen whose title is the given text. */
    private static View cell(Activity activity, String title) {
        // Only titles on screen are searched, so a row outside the window is never found.
        for (View v : views(activity.getWindow().getDecorView(), R.id.goods_title_textview)) {
            if (title.equals(((TextView) v).getText().toString())) {
                return (View) v.getParent();
            }
        }
        // An AssertionError fails the test with the missing title rather than a
        // NullPointerException later.
        throw new AssertionError("no cell " + title);
    }

    /** The texts of the shown TextViews with the given id, in screen order. */
    private static List<String> texts(Activity activity, int id) {
        // Order follows the depth-first walk in collect, which is layout order.
        List<String> texts = new ArrayList<String>();
        for (View v : views(activity.getWindow().getDecorView(), id)) {
            texts.add(((TextView) v).getText().toString());
        }
        return texts;
    }

    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<View>();
        collect(root, id, found);
        return found;
    }

    /**
     * Walks depth-first in pre-order, adding matching views in child order.
     */
    private static void collect(View view, int id, List<View> found) {
        // isShown is false when the view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are visited in index order, which keeps screen order for the list.
                collect(group.getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void listRequestsAreSentAgainAndTheLastFailureIsThrown() throws Exception {
        // An HTML page for a JSON call is sent again; the last reply is returned.
        Object[] reply = HttpExecutor.loopExecuteHttpRequest(HttpClientUtils.createHttpClient(),
                new HttpGet("http://home.store.example/index.html"));
        // Sending again does not change the answer, so the last reply, still HTML, is what comes
        // back.
        assertTrue(((String) reply[1]).contains("<html"));

        // On a WAP access point every send to a host that can't be found fails; that is thrown.
        HttpExecutor.setApn("ctwap");
        try {
            assertThrows(CommException.class, () -> HttpExecutor.loopExecuteHttpRequest(
                    HttpClientUtils.createHttpClient(), new HttpGet("http://nohost.invalid/list")));
        } finally {
            // Resetting to null in finally keeps a failed assertion from leaving the WAP setting
            // on for the following tests.
            HttpExecutor.setApn(null);
        }
    }

    @Test
    public void goodsNameAndSourceTravelSideBySide() {
        // The extras are built as the goods list screen would receive them.
        Bundle extras = new Bundle();
        extras.putString(Constant.ParamConstant.GOODS_NAME, "Linen shirt");
        extras.putString(Constant.ParamConstant.GOODS_SOURCE, "2");

        // Both values come back only if the two keys differ; with one shared key the second put
        // would win and this would read "2".
        assertEquals("Linen shirt", extras.getString(Constant.ParamConstant.GOODS_NAME));
        assertEquals("2", extras.getString(Constant.ParamConstant.GOODS_SOURCE));
    }
}

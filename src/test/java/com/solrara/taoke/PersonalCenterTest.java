/*
 * Robolectric tests of the personal-center tab of ControllActivity. Each test builds the main
 * screen, switches to the last tab, clicks a row and then checks one of three things: the intent
 * the row starts, the toast it shows, or what it saves in shared preferences. openPersonalCenter
 * must run first in a test, because label and click read mMain and it sets mMain. The two gender
 * tests follow the choice through SelectSexTypeActivity, into the preferences, back to the main
 * screen and on to LaunchActivity. The last test checks CookiesManager's cookie parsing on its
 * own.
 */
package com.solrara.taoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.Screens;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.activity.CommonActivity;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.CopyrightActivity;
import com.solrara.taoke.activity.LaunchActivity;
import com.solrara.taoke.activity.SelectSexTypeActivity;
import com.solrara.util.CookiesManager;
import com.solrara.util.SharePersistentUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /**
     * Kept next to mMain so the gender test can pause, stop, restart and resume the same main
     * screen around the choice screen.
     */
    private ActivityController<ControllActivity> mMainController;
    private ControllActivity mMain;

    /**
     * JUnit runs this before each test, so every test below works with ShopBackend already
     * started.
     */
    @Before
    public void startBackend() {
        ShopBackend.start();
    }

    /** Opens the main screen on its last tab, the personal center. */
    private void openPersonalCenter() {
        // setup() drives the activity through create, start and resume with its views attached, so
        // clicks on them take effect.
        mMainController = Robolectric.buildActivity(ControllActivity.class).setup();
        mMain = mMainController.get();
        ViewGroup tabs = (ViewGroup) mMain.findViewById(R.id.wuyou_tab_host);
        // The personal center is taken to be the last child of the tab host, and the 100 ms idle
        // comes before any of its views are read.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        Screens.idleFor(100);
    }

    private String label(int rowId) {
        // The first text found under the row is treated as its label, so a row whose title is not
        // its first text breaks this; a row with no text makes get(0) throw
        // IndexOutOfBoundsException.
        return Screens.texts(mMain.findViewById(rowId)).get(0);
    }

    private Intent click(int viewId) {
        mMain.findViewById(viewId).performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only what this
        // click started; a null result means nothing was started, which the cache and no-market
        // checks rely on.
        return shadowOf(mMain).getNextStartedActivity();
    }

    @Test
    public void chosenGenderIsSavedShownAndNextLaunchSkipsGuide() throws Exception {
        openPersonalCenter();
        mMain.findViewById(R.id.more_main_item_selectsextype).performClick();
        Activity select = Screens.openNext(mMain);
        assertTrue(select instanceof SelectSexTypeActivity);
        // Pausing and stopping the main screen matches it going under the choice screen; the
        // restart further down undoes this.
        mMainController.pause().stop();

        select.findViewById(R.id.wuyou_female_view).performClick();

        // Picking female stores the string female under select_sextype and sets is_first to true;
        // that flag is what the launch check at the end depends on.
        assertEquals("female", SharePersistentUtils.getPerference(select, "select_sextype"));
        assertTrue(SharePersistentUtils.getBoolean(select, "is_first"));
        assertTrue(select.findViewById(R.id.wuyou_female_view).isSelected());
        assertFalse(select.findViewById(R.id.wuyou_male_view).isSelected());
        assertTrue(select.isFinishing());
        // Besides finishing, the choice screen starts ControllActivity explicitly, and that intent
        // is replayed into the main screen below.
        Intent back = shadowOf(select).getNextStartedActivity();
        assertEquals(ControllActivity.class.getName(), back.getComponent().getClassName());

        // The main screen is on top again, still on the personal center.
        mMainController.restart().newIntent(back).resume();
        // The intent is handed back through restart, newIntent and resume, and the idle lets the
        // gender text refresh from the stored choice.
        Screens.idleFor(100);
        TextView sexType = (TextView) mMain.findViewById(R.id.wuyou_more_main_sextype_text);
        assertTrue(sexType.isShown());
        // The stored key female is shown as its display label, not as the raw value.
        assertEquals("女生", sexType.getText().toString());

        // LaunchActivity is built as the launcher would start it; with is_first already set, it
        // must finish within 5 s and open ControllActivity instead of the gender guide.
        final Activity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        assertTrue(Screens.waitFor(5000, () -> launch.isFinishing()));
        assertTrue(Screens.openNext(launch) instanceof ControllActivity);
    }

    @Test
    public void closeViewSavesNoGenderButEndsTheGuide() throws Exception {
        openPersonalCenter();
        mMain.findViewById(R.id.shenfen).performClick();
        Activity select = Screens.openNext(mMain);

        select.findViewById(R.id.wuyou_sextype_close_view).performClick();

        // Closing the guide leaves select_sextype as the empty string, yet is_first is still set
        // and the main screen is still started.
        assertEquals("", SharePersistentUtils.getPerference(select, "select_sextype"));
        assertTrue(SharePersistentUtils.getBoolean(select, "is_first"));
        assertEquals(ControllActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eachRowOpensWhatItNames() throws Exception {
        openPersonalCenter();

        // Web rows: CommonActivity titled as the row, loading the row's page.
        int[] webRows = { R.id.wuyou_personcenter_shoppingcart_layout,
                R.id.wuyou_personcenter_mycollect_layout,
                R.id.wuyou_personcenter_buyhistory_layout, R.id.more_main_item_feedback };
        // The URLs are paired with webRows by index, so both arrays must keep the same length and
        // order.
        String[] urls = { "http://h5.m.taobao.com/awp/base/cart.htm",
                "http://h5.m.taobao.com/fav/index.htm",
                "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=4",
                "http://h5.m.taobao.com/awp/mtb/mtb.htm?#!/awp/mtb/olist.htm?sta=5" };
        for (int i = 0; i < webRows.length; i++) {
            Intent intent = click(webRows[i]);
            assertEquals(CommonActivity.class.getName(), intent.getComponent().getClassName());
            // The captured intent is replayed into a new CommonActivity, because Robolectric
            // records started activities but does not create them.
            Activity web = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
            TextView title = (TextView) web.findViewById(R.id.wuyou_public_title_textview);
            // Each web screen's title must equal the row's first text, and its WebView's last
            // loaded URL must be urls[i].
            assertEquals(label(webRows[i]), title.getText().toString());
            assertEquals(urls[i], shadowOf((android.webkit.WebView) web.findViewById(R.id.wuyou_webview)).getLastLoadedUrl());
        }

        // Rate row: the market page of this app.
        assertEquals("给个好评", label(R.id.wuyou_personcenter_logistics_layout));
        Intent market = click(R.id.wuyou_personcenter_logistics_layout);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The market link is built from the running package name, so it follows whatever
        // application id the build uses.
        assertEquals("market://details?id=" + mMain.getPackageName(), market.getDataString());

        // About: a titled screen that its back button closes.
        assertEquals(mMain.getString(R.string.about), label(R.id.more_main_item_about));
        Intent about = click(R.id.more_main_item_about);
        assertEquals(CopyrightActivity.class.getName(), about.getComponent().getClassName());
        Activity copyright = Robolectric.buildActivity(CopyrightActivity.class, about).setup().get();
        assertEquals(mMain.getString(R.string.about),
                ((TextView) copyright.findViewById(R.id.wuyou_public_title_textview)).getText().toString());
        copyright.findViewById(R.id.title_left_btn).performClick();
        assertTrue(copyright.isFinishing());

        // Identity picture and gender row: the gender choice.
        assertEquals(SelectSexTypeActivity.class.getName(), click(R.id.shenfen).getComponent().getClassName());
        assertEquals(SelectSexTypeActivity.class.getName(),
                click(R.id.more_main_item_selectsextype).getComponent().getClassName());

        // Cache row: only its toast.
        assertEquals("清除缓存", label(R.id.more_main_item_cache));
        // Clearing the cache starts no activity; the only effect checked is the done toast.
        assertNull(click(R.id.more_main_item_cache));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());

        // Update row: Bugly's check, whose server is out of reach, leaves the screen standing.
        assertEquals(mMain.getString(R.string.checkupdate), label(R.id.more_main_item_checkupdate));
        // The update click's own result is not read; after 500 ms of idling, the test only
        // requires that the main screen has not finished.
        click(R.id.more_main_item_checkupdate);
        Screens.idleFor(500);
        assertFalse(mMain.isFinishing());
    }

    @Test
    public void rateRowWithoutMarketAppShowsToast() {
        // With checkActivities(true), startActivity throws when no activity resolves the intent,
        // as on a device without a market app, so the row has to show its toast instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        openPersonalCenter();

        assertNull(click(R.id.wuyou_personcenter_logistics_layout));

        assertEquals("只有安装了应用市场，才能评价哦~", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ppuTokenIsOnlyThePpuCookiesValue() {
        // Both cookies land on CookiesManager.DOMAIN, so the cookie string holds both pairs;
        // getPPUCookie must return only token7, the value after PPU=, and nothing of the uid pair.
        CookieManager.getInstance().setCookie(CookiesManager.DOMAIN, "PPU=token7");
        CookieManager.getInstance().setCookie(CookiesManager.DOMAIN, "uid=42");

        assertEquals("token7", CookiesManager.getPPUCookie(RuntimeEnvironment.getApplication()));
    }
}

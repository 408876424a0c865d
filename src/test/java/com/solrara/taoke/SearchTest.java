/*
 * Robolectric tests of keyword search. A search can start from the main screen's search tab, from
 * SearchActivity's hot-keyword list, or through SearchHelper directly; the UI routes must open
 * GoodsListActivity, whose texts are read once the expected goods title shows. goodsListOpenedBy
 * takes the next started activity, so it has to follow the action that began the search. The
 * SearchHelper test checks only the flags on the intent it starts. Empty input, and input made
 * only of special characters, must open nothing.
 */
package com.solrara.taoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvotra.pkg.R;
import com.solrara.Screens;
import com.solrara.bean.Hotkeyword;
import com.solrara.searchhelper.SearchHelper;
import com.solrara.searchhelper.SearchType;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.GoodsListActivity;
import com.solrara.taoke.activity.SearchActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void startBackend() {
        // Run before every test, so each search reaches a started ShopBackend.
        ShopBackend.start();
    }

    /** The main screen with its search tab shown. */
    private Activity searchTab() {
        // The search tab is taken to be the tab host's fourth child (index 3); views are looked up
        // only after a 200 ms idle.
        Activity main = Robolectric.buildActivity(ControllActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.wuyou_tab_host)).getChildAt(3).performClick();
        Screens.idleFor(200);
        return main;
    }

    /** The texts of the goods list the search opened, once it shows the given title. */
    private List<String> goodsListOpenedBy(Activity from, final String title) throws Exception {
        final Activity list = Screens.openNext(from);
        assertTrue(list instanceof GoodsListActivity);
        // The wait's result is not asserted, so a list that never shows the title still returns
        // its texts, and the caller's asserts then fail while printing the whole text list.
        Screens.waitFor(8000, () -> Screens.texts(list.getWindow().getDecorView()).contains(title));
        return Screens.texts(list.getWindow().getDecorView());
    }

    @Test
    public void typedKeywordShowsMatchingGoodsOfAllCategories() throws Exception {
        Activity main = searchTab();
        ((EditText) main.findViewById(R.id.searcherInputEditText)).setText("纯棉");
        main.findViewById(R.id.searcherDoSearcherButton).performClick();

        // The typed keyword must bring up matching goods from more than one category: both titles
        // containing it appear, and the dress without it does not.
        List<String> texts = goodsListOpenedBy(main, "纯棉短袖T恤女");
        assertTrue(texts.toString(), texts.contains("纯棉短袖T恤女"));
        assertTrue(texts.toString(), texts.contains("婴儿纯棉口水巾"));
        assertFalse(texts.toString(), texts.contains("雪纺连衣裙夏季"));
    }

    @Test
    public void searchStartsItsListWithClearTopAlreadySet() {
        final int[] flagsAtStart = {-1};
        // The wrapper only records the flags of the intent given to startActivity and starts
        // nothing, so the flags are exactly those SearchHelper set before starting.
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public void startActivity(Intent intent) {
                flagsAtStart[0] = intent.getFlags();
            }
        };
        new SearchHelper(context, SearchType.HOME, "", "", new Handler()).navigate("纯棉", "");

        // A list screen already open under the search is closed and opened again with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP,
                flagsAtStart[0] & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
    }

    @Test
    public void hotKeywordTapSearchesItsKeywordInItsCategory() throws Exception {
        final Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView hot = (ListView) search.findViewById(R.id.gridView);
        // The test waits up to 5 s for the adapter to hold at least one row, then idles so the
        // list lays out its child views before their texts are read.
        Screens.waitFor(5000, () -> hot.getAdapter().getCount() > 0);
        // The group's header comes first, then its keywords.
        Screens.idleFor(100);
        assertEquals(Arrays.asList("女装", "纯棉", "连衣裙"), Screens.texts(hot).subList(0, 3));
        // The scan starts at row 1 to skip the group header at row 0, and casts every later item
        // to Hotkeyword while it looks for the keyword.
        int row = 1;
        while (!"纯棉".equals(((Hotkeyword) hot.getAdapter().getItem(row)).getmKeyword())) {
            row++;
        }
        // performItemClick needs a row view, so one is built with the adapter's getView; the
        // position is passed as the id too.
        hot.performItemClick(hot.getAdapter().getView(row, null, hot), row, row);

        // Unlike the typed search, a tapped hot keyword searches only within its group's category,
        // so the baby item with the same keyword must be missing.
        List<String> texts = goodsListOpenedBy(search, "纯棉短袖T恤女");
        assertTrue(texts.toString(), texts.contains("纯棉短袖T恤女"));
        assertTrue(texts.toString(), texts.contains("纯棉打底衫"));
        assertFalse(texts.toString(), texts.contains("婴儿纯棉口水巾"));
    }

    @Test
    public void emptyKeyStartsNoSearchAndTellsTheUser() throws Exception {
        Activity main = searchTab();
        main.findViewById(R.id.searcherDoSearcherButton).performClick();
        Screens.idleFor(100);
        // With an empty box, no activity is started and the toast shows the empty-search text.
        assertNull(Screens.openNext(main));
        assertEquals(main.getString(R.string.sercher_empty_text), ShadowToast.getTextOfLatestToast());

        // Nothing left after the special characters go: the box is cleared, no search.
        EditText input = (EditText) main.findViewById(R.id.searcherInputEditText);
        input.setText("!?#");
        main.findViewById(R.id.searcherDoSearcherButton).performClick();
        Screens.idleFor(100);
        assertNull(Screens.openNext(main));
        // The stripped input is written back to the box, so it ends up empty.
        assertEquals("", input.getText().toString());
    }

    @Test
    public void backButtonOnlyFromSearchActivityAndItClosesIt() throws Exception {
        Activity main = searchTab();
        // Going two parents up from the input gives the tab's root, which limits the back-button
        // check to the search tab instead of the whole main screen.
        View tabRoot = (View) main.findViewById(R.id.searcherInputEditText).getParent().getParent();
        assertFalse(tabRoot.findViewById(R.id.title_left_btn).isShown());

        // Built on its own, SearchActivity shows the back button, and clicking it finishes the
        // activity.
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View back = search.findViewById(R.id.title_left_btn);
        assertTrue(back.isShown());
        back.performClick();
        assertTrue(search.isFinishing());
    }
}

/*
 * Follows app start-up: the launcher screen forwards to the guide on a first run and to the main
 * screen once "is_first" is saved. It also checks the main screen's five tabs, exiting on a second
 * back press and the broadcast that removes an old home-screen shortcut.
 */
package com.solrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.dorvotra.pkg.R;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.activity.ControllActivity;
import com.solrara.taoke.activity.GuideActivity;
import com.solrara.taoke.activity.LaunchActivity;
import com.solrara.util.SharePersistentUtils;
import com.solrara.util.VersionUtils;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void startBackend() {
        ShopBackend.start();
    }

    /**
     * Starts the launcher screen, waits up to 5 s for it to finish, and returns the activity it
     * started, or null if it started none.
     */
    private Activity launch() throws Exception {
        final Activity launch = Robolectric.buildActivity(LaunchActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // InitRunnable hands back to the launch screen after its sleep, off the main thread.
        Screens.waitFor(5000, () -> launch.isFinishing());
        return Screens.openNext(launch);
    }

    @Test
    public void firstLaunchShowsGuideThenMainScreenWithFiveTabs() throws Exception {
        Activity guide = launch();
        assertTrue(guide instanceof GuideActivity);

        // Leaving the guide starts the main screen.
        guide.findViewById(R.id.jump_to_home).performClick();
        Activity main = Screens.openNext(guide);

        assertTrue(main instanceof ControllActivity);
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.wuyou_tab_host);
        // The tab host holds five tab views, one of them labelled with the personal-centre text.
        assertEquals(5, tabs.getChildCount());
        assertTrue(Screens.texts(tabs).contains(main.getString(R.string.tab_text_personcenter)));
    }

    @Test
    public void launchAfterGuideGoesStraightToMainScreen() throws Exception {
        // Saving "is_first" as true marks the guide as already seen.
        SharePersistentUtils.saveBoolean(RuntimeEnvironment.getApplication(), "is_first", true);

        assertTrue(launch() instanceof ControllActivity);
    }

    @Test
    public void mainScreenLeavesOnSecondBackPressOnly() {
        Activity main = Robolectric.buildActivity(ControllActivity.class).setup().get();

        // The first back press only shows the exit prompt toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_prompt_text), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void oldShortcutRemovalNamesTheShortcut() {
        VersionUtils.deleteShortcutLess2000(RuntimeEnvironment.getApplication());

        // The removal is the last broadcast sent by the application.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent removal = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", removal.getAction());
        // The removal names the shortcut by the app's name.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                removal.getStringExtra("android.intent.extra.shortcut.NAME"));
    }
}

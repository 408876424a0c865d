package com.solrara;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.util.List;

import com.dorvotra.pkg.R;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host: the launcher intent to LaunchActivity, then each screen the app
 * opens in turn, printed with its visible texts. Run by README's start command; surefire's default
 * patterns leave it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShopBackend.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        while (screen != null) {
            // Waits until the screen's texts settle, while its background loads finish.
            List<String> texts = null;
            List<String> before;
            int seconds = 0;
            do {
                before = texts;
                Screens.idleFor(1000);
                texts = Screens.texts(screen.getWindow().getDecorView());
            } while (!texts.equals(before) && ++seconds < 10);
            Screens.print(screen);
            Activity next = Screens.openNext(screen);
            View jump = screen.findViewById(R.id.jump_to_home);
            if (next == null && jump != null) {
                // The guide waits for its user: press its button.
                jump.performClick();
                next = Screens.openNext(screen);
            }
            screen = next;
        }
    }
}

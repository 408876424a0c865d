package com.solrara.taoke;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solrara.Screens;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.activity.ControllActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeListTest {

    @Before
    public void startBackend() {
        ShadowLog.stream = System.out;
        ShopBackend.start();
    }

    @Test
    public void probe() throws Exception {
        final Activity main = Robolectric.buildActivity(ControllActivity.class).setup().get();
        Screens.waitFor(8000, () -> Screens.texts(main.getWindow().getDecorView()).contains("纯棉短袖T恤女"));
        Screens.print(main);
    }
}

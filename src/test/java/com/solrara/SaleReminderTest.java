/*
 * Shows the announce list in a bare activity through GoodsAnnounceAdapter, taps the clock image of
 * a row and checks what follows. It checks the alarm scheduled in ShadowAlarmManager, the
 * notification posted when that alarm's broadcast is delivered, the detail screen the notification
 * opens, and the clock drawable that shows whether a goods is subscribed. Subscriptions outlive
 * the adapter, so a list built again shows them.
 */
package com.solrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.bean.GoodsBean;
import com.solrara.receiver.WuyouAnnounceReceiver;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.activity.PersonCenterWebViewActivity;
import com.solrara.taoke.adapter.GoodsAnnounceAdapter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

/**
 * Sale reminders: the clock of a goods in the announce list sets an alarm at its start time, the
 * alarm's broadcast posts a notification that opens the detail screen, a second tap cancels it.
 */
@RunWith(RobolectricTestRunner.class)
public class SaleReminderTest {

    /**
     * A start time far ahead, parsed later in the default time zone to compare with the alarm's
     * trigger time.
     */
    private static final String START = "2030-05-21T09:00:00";

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        ShopBackend.start();
        app = RuntimeEnvironment.getApplication();
        // The shadow is kept so each test can read the alarms scheduled so far.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static GoodsBean goods(String id, String title, String pic) {
        GoodsBean bean = new GoodsBean();
        bean.setNum_iid(id);
        bean.setTitle(title);
        bean.setPrice("45.0");
        bean.setCoupon_price("35.0");
        bean.setQ_price("5");
        bean.setCoupon_start_time(START);
        bean.setPic_url(pic);
        bean.setItemurl("item:/item/" + id + ".html");
        return bean;
    }

    private static List<GoodsBean> list() {
        return Arrays.asList(
                goods("2", "婴儿纯棉口水巾", "http://img.shop.example/pic/c2.png"),
                goods("3", "补水面膜10片", "http://img.shop.example/pic/c3.png"));
    }

    /** A plain activity showing the announce list, laid out as on a screen. */
    private ListView showList() {
        return showList(list());
    }

    /**
     * Rows exist only after layout, so the list is attached to the activity and laid out before
     * any row is read.
     */
    private ListView showList(List<GoodsBean> goods) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        listView.setAdapter(new GoodsAnnounceAdapter(activity, goods, listView));
        activity.setContentView(listView);
        layout(listView);
        return listView;
    }

    private static void layout(ListView listView) {
        // Runs pending main-looper work first, so the activity and adapter are set up before
        // measuring.
        Screens.idleFor(0);
        // A fixed 480x800 screen makes the ListView create its visible rows.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
    }

    private static ImageView clock(ListView listView, int position) {
        // getChildAt counts visible rows; with the list at its top, row index equals the goods
        // position.
        return (ImageView) listView.getChildAt(position).findViewById(R.id.announce_clock);
    }

    private static int clockImage(ListView listView, int position) {
        // The drawable resource the clock was loaded from, used to tell the subscribed and
        // unsubscribed images apart.
        return shadowOf(clock(listView, position).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void subscribeSetsAlarmWhoseBroadcastPostsNotificationOpeningDetail() throws Exception {
        ListView listView = showList();
        // Subscribes the first goods, "2".
        clock(listView, 0).performClick();

        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        ShadowAlarmManager.ScheduledAlarm alarm = scheduled.get(0);
        long start = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(START).getTime();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // The alarm wakes the device and fires at the start time or up to 99 ms after it.
        assertTrue(alarm.triggerAtTime >= start && alarm.triggerAtTime <= start + 99);
        // The alarm's PendingIntent targets the announce receiver.
        Intent broadcast = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(WuyouAnnounceReceiver.class.getName(), broadcast.getComponent().getClassName());

        // The alarm goes off: its broadcast reaches the receiver declared in the manifest.
        alarm.operation.send();
        // Delivers the broadcast so the receiver posts its notification.
        Screens.idleFor(0);

        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        // Icon, ticker and content text all come from the goods title.
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals("婴儿纯棉口水巾", notification.tickerText.toString());
        assertEquals("婴儿纯棉口水巾", shadowOf(notification).getContentText().toString());

        // Tapping it opens the detail screen.
        notification.contentIntent.send();
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonCenterWebViewActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the goods' item URL in http form.
        assertEquals("http://m.shop.example/item/2.html", detail.getStringExtra("taoke_url"));
        // Building the detail screen from that intent shows a WebView titled with the detail
        // string.
        Activity screen = Robolectric.buildActivity(PersonCenterWebViewActivity.class, detail).setup().get();
        assertNotNull(screen.findViewById(R.id.wuyou_webview));
        assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains(screen.getString(R.string.detail)));
    }

    @Test
    public void nullEntryShowsAPlaceholderRowWithoutClock() {
        // A null goods still gets a row, with placeholder title "test", the discount hidden and
        // the unsubscribed clock.
        ListView listView = showList(Arrays.asList(list().get(0), null));

        View empty = listView.getChildAt(1);
        assertEquals("test", ((TextView) empty.findViewById(R.id.announce_title_textview)).getText().toString());
        assertEquals(View.GONE, empty.findViewById(R.id.announce_discount_textview).getVisibility());
        assertEquals(R.drawable.wuyou_announce_clock_selected, clockImage(listView, 1));
    }

    @Test
    public void secondTapUnsubscribesAndCancelsAlarm() {
        ListView listView = showList();
        clock(listView, 0).performClick();
        // Laying out again rebinds the rows, so the clock shows the new state.
        layout(listView);
        // After one tap the clock switches to the normal image, which marks a subscription.
        assertEquals(R.drawable.wuyou_announce_clock_normal, clockImage(listView, 0));

        // A second tap on the same goods unsubscribes it.
        clock(listView, 0).performClick();
        layout(listView);

        // The alarm is cancelled and the clock returns to the selected image.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(R.drawable.wuyou_announce_clock_selected, clockImage(listView, 0));
    }

    @Test
    public void clockShowsSubscribedGoodsWhenListIsBuiltAgain() {
        ListView first = showList();
        // Subscribes the second goods in one list.
        clock(first, 1).performClick();

        // A new adapter over the same goods must find that subscription again.
        ListView again = showList();

        // A subscribed goods shows the normal clock, the others the selected one.
        assertEquals(R.drawable.wuyou_announce_clock_selected, clockImage(again, 0));
        assertEquals(R.drawable.wuyou_announce_clock_normal, clockImage(again, 1));
    }
}

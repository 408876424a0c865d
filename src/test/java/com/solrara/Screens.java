package com.solrara;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/**
 * Drives the app in Robolectric as a user would: runs the main looper while background work
 * finishes, opens the activity a screen started, and reads the texts a screen shows.
 */
public class Screens {

    /**
     * Runs the main looper for ms of real time, so that background threads can post back.
     */
    public static void idleFor(long ms) {
        // The do-while idles at least once even for ms of 0. The final idle runs whatever was
        // posted during the last sleep.
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Real sleeping, not a paused clock, gives background threads time to post back.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds, at most ms.
     */
    public static boolean waitFor(long ms, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Each round idles about 50 ms or more, so the wait can run past ms by up to one round.
        // False on timeout; callers that ignore it carry on.
        while (System.currentTimeMillis() < end) {
            idleFor(50);
            if (condition.call()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the activity that the given one started last, or null when it started none.
     */
    @SuppressWarnings("unchecked")
    public static Activity openNext(Activity from) throws ClassNotFoundException {
        // Robolectric removes the intent it returns here, so a second call gives the next one or
        // null.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        // Unchecked cast: the started component is assumed to be an Activity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * The texts of the views on screen.
     */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not shown hides its whole subtree, so hidden children are never
        // collected.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped, so only visible words appear in the result.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        System.out.println("   " + texts(activity.getWindow().getDecorView()));
    }
}

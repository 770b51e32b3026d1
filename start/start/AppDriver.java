/*
 * Hosts the app under Robolectric without the system. run builds the first activity and polls the
 * application shadow for activities the app starts. It builds each one and counts looper time that
 * passes with no start, stopping once that quiet time reaches the limit. step and waitFor advance
 * the paused main looper and sleep briefly so that server threads can answer. Every activity
 * reached is kept in order; its index names its optional screenshot.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app in Robolectric, its host here: starts an activity, lets the main looper run (its clock and the
 * server's real answers) and follows each activity the app starts, as the system would.
 */
public class AppDriver {
    /**
     * Activities in the order they were built. A screenshot's file name takes its index from this
     * list.
     */
    public final List<Activity> reached = new ArrayList<>();
    private File screenshots;

    /** Saves a PNG of each screen reached, into dir. */
    public AppDriver screenshotsTo(File dir) {
        screenshots = dir;
        // The result of mkdirs is ignored; if the folder cannot be made, the failure only shows
        // later when a screenshot is written.
        dir.mkdirs();
        return this;
    }

    /** Starts the activity and follows the app until no activity starts for settleMillis of looper time. */
    public Activity run(Class<? extends Activity> first, Intent intent, long settleMillis) throws IOException {
        Activity current = Robolectric.buildActivity(first, intent).setup().get();
        reached.add(current);
        Application app = RuntimeEnvironment.getApplication();
        long quiet = 0;
        // quiet counts looper milliseconds since the last start, 100 per step, and resets to zero
        // on every start. With settleMillis 8000, run returns after 80 steps in a row with no new
        // activity.
        while (quiet < settleMillis) {
            // Starts are read from the application's shadow; an activity that starts no activity
            // leaves this null.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                step();
                quiet += 100;
                continue;
            }
            // The screen being left is saved before the next activity replaces it.
            screenshot(current);
            current = start(next);
            quiet = 0;
        }
        screenshot(current);
        return current;
    }

    /** Builds and shows the activity an intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) {
        try {
            // The intent must name a component; an intent without one makes getComponent return
            // null and this line throw a NullPointerException.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            reached.add(activity);
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lets the main looper run 100 ms of its clock, with a little real time for the server's answers. */
    public static void step() {
        try {
            // The sleep gives the stub server's threads real time to answer. idleFor only moves
            // the looper's own clock.
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, which catching InterruptedException clears.
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Steps until the condition holds, for at most ten seconds of real time. */
    public static boolean waitFor(BooleanSupplier condition) {
        // The condition is checked before any step, so one that already holds returns true without
        // advancing the looper.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) return false;
            step();
        }
        return true;
    }

    private void screenshot(Activity activity) throws IOException {
        if (screenshots == null) return;
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, and a window that was never laid
        // out measures 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Gives names such as 0-LaunchActivity.png, numbered in the order the activities were
        // reached.
        File file = new File(screenshots, reached.indexOf(activity) + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] " + activity.getClass().getName() + " -> " + file);
    }
}

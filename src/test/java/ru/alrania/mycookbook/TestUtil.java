/*
 * Shared helpers for Robolectric screen tests: waiting for the main looper, building a sample
 * Recipe, writing a picture file where the app looks for pictures, feeding touches to a
 * RecyclerView so that its item touch listeners see taps and swipes, and typing into the search
 * view. Each touch helper gives all the events of one gesture the same down time, then idles the
 * main looper so that work posted by the listeners runs before the test checks anything.
 */
package ru.alrania.mycookbook;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import ru.alrania.mycookbook.models.Recipe;

public final class TestUtil {

    /**
     * Room's LiveData and the screens' Rx queries run on worker threads and come back through the
     * main looper: this waits for them.
     */
    public static void waitUntil(BooleanSupplier condition) {
        // Each round idles the main looper by 10 ms of shadow time and sleeps 5 ms of real time so
        // that worker threads can finish. After 300 rounds it gives up, having spent about 1.5 s
        // of real sleep and 3 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a condition met on the last round
        // still passes and one never met fails with this message.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * All fields except the title and category id are fixed, and the category name stays the same
     * whatever id is passed.
     */
    public static Recipe recipe(String title, int categoryID) {
        return new Recipe(title, "описание", categoryID, "Супы", "теги", "10", "20", "5", "35", "4",
                "комментарий", "200 ккал", "кастрюля", "бабушка", "русская", 0, null, "01.02.2026");
    }

    /**
     * A small picture file under MyCookBook/images, where the app keeps its pictures.
     */
    public static File imageFile(String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), "MyCookBook/images");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes an 8 by 8 PNG whatever extension the name carries, so the file can always be
            // read as a picture.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void touch(RecyclerView rv, long downTime, int action, float x, float y) {
        // Builds one event with meta state 0. Dispatching it through the RecyclerView lets its
        // item touch listeners, such as the swipe helper, see it, and recycle returns it to the
        // pool afterwards.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        rv.dispatchTouchEvent(event);
        event.recycle();
    }

    public static void tap(RecyclerView rv, float x, float y) {
        long downTime = SystemClock.uptimeMillis();
        // Sends down and up at the same point with no move in between, so the swipe helper counts
        // it as a tap and not a drag.
        touch(rv, downTime, MotionEvent.ACTION_DOWN, x, y);
        touch(rv, downTime, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Swipes the row at this position across the list: left (toLeft) to open it, else right.
     */
    public static void swipe(RecyclerView rv, int position, boolean toLeft) {
        // The position is an index among the laid-out children, which matches the adapter position
        // only while the list is scrolled to its top.
        View row = rv.getChildAt(position);
        float y = row.getTop() + row.getHeight() / 2f;
        // The swipe starts 10 px in from one edge and ends 10 px from the other. For example, with
        // a 1000 px row a left swipe runs from 990 in five steps of -196 and ends at 10.
        float from = toLeft ? row.getWidth() - 10 : 10;
        float step = (toLeft ? -1 : 1) * (row.getWidth() - 20) / 5f;
        long downTime = SystemClock.uptimeMillis();
        touch(rv, downTime, MotionEvent.ACTION_DOWN, from, y);
        for (int i = 1; i <= 5; i++) {
            touch(rv, downTime, MotionEvent.ACTION_MOVE, from + i * step, y);
        }
        // Up comes at the last move's x. For a left swipe that lies left of the down point, which
        // the helper takes as a request to open the row.
        touch(rv, downTime, MotionEvent.ACTION_UP, from + 5 * step, y);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Swipes the row open and taps one of the option views that it uncovers.
     */
    public static void swipeAndTapOption(RecyclerView rv, int position, int optionId) {
        swipe(rv, position, true);
        View row = rv.getChildAt(position);
        View option = row.findViewById(optionId);
        View background = (View) option.getParent();
        // Only the foreground slides, so the option stays at its laid-out place. Its x is summed
        // from the row, the background and the option, which assumes the option is a direct child
        // of the background.
        tap(rv, row.getLeft() + background.getLeft() + option.getLeft() + option.getWidth() / 2f,
                row.getTop() + row.getHeight() / 2f);
    }

    /**
     * Types into the search field of the screen's action bar menu.
     */
    public static void search(Activity activity, String query) {
        Toolbar actionBar = activity.findViewById(R.id.action_bar);
        SearchView searchView = (SearchView) actionBar.getMenu().findItem(R.id.search).getActionView();
        // With submit false only the text changes, so the screen's query text listener sees the
        // new text but no submit is sent.
        searchView.setQuery(query, false);
    }
}

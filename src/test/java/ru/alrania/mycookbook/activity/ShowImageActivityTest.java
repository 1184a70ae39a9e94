/*
 * Opens the full-screen image viewer on a generated image file and feeds it synthetic touch
 * sequences: a two-finger pinch, then a one-finger drag. The image matrix is read before and after
 * each gesture. A zoom shows up as a larger X scale and a drag as a change in X translation. The
 * downTime and time fields must be set before the first touch, and each gesture resets downTime so
 * that its events form one stream.
 */
package ru.alrania.mycookbook.activity;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.alrania.mycookbook.TestUtil.imageFile;
import static ru.alrania.mycookbook.TestUtil.waitUntil;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import ru.alrania.mycookbook.R;
import ru.alrania.mycookbook.photoview.PhotoView;

@RunWith(RobolectricTestRunner.class)
public class ShowImageActivityTest {

    private PhotoView photo;
    /**
     * Start time of the current gesture, shared by every event in it.
     */
    private long downTime;
    /**
     * Event time of the last event; touch advances it by 20 ms so that successive events are
     * strictly later.
     */
    private long time;

    /**
     * Sends an event with one finger at each of the given x, all at the same y.
     */
    private void touch(int action, float y, float... xs) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xs.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
        for (int i = 0; i < xs.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Each pointer ID equals its index, so finger 0 stays the same pointer across the
            // DOWN, POINTER_DOWN and MOVE events.
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xs[i];
            coords[i].y = y;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        time += 20;
        // All remaining fields are 0 except the x and y precision of 1: meta and button state,
        // device, edge flags, source and flags.
        MotionEvent event = MotionEvent.obtain(downTime, time, action, xs.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        photo.dispatchTouchEvent(event);
        event.recycle();
    }

    private float value(int index) {
        float[] values = new float[9];
        // MSCALE_X gives the horizontal scale and MTRANS_X the horizontal offset of the displayed
        // image.
        new Matrix(photo.getImageMatrix()).getValues(values);
        return values[index];
    }

    @Test
    public void pinchZoomsAndDragPansTheImage() throws Exception {
        File image = imageFile("big.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                .putExtra("imageFileName", image.getPath());
        ShowImageActivity activity = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        // The viewer must run without an action bar.
        assertNull(activity.getSupportActionBar());
        photo = activity.findViewById(R.id.imgBig);
        waitUntil(() -> photo.getDrawable() != null);

        float fitted = value(Matrix.MSCALE_X);
        float cx = photo.getWidth() / 2f;
        float cy = photo.getHeight() / 2f;
        downTime = time = 1000;
        touch(MotionEvent.ACTION_DOWN, cy, cx - 100);
        // The action is shifted by pointer index 1 so that the event reports the second finger
        // going down.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cy, cx - 100, cx + 100);
        // Each finger moves outward from 100 px to 200 px from the centre in five 20 px steps, so
        // the gap between them grows from 200 px to 400 px.
        for (int spread = 120; spread <= 200; spread += 20) {
            touch(MotionEvent.ACTION_MOVE, cy, cx - spread, cx + spread);
        }
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cy, cx - 200, cx + 200);
        touch(MotionEvent.ACTION_UP, cy, cx - 200);
        assertTrue(value(Matrix.MSCALE_X) > fitted);

        float zoomedX = value(Matrix.MTRANS_X);
        // The drag starts 100 ms after the pinch as a new gesture with its own down time.
        downTime = time += 100;
        touch(MotionEvent.ACTION_DOWN, cy, cx);
        // One finger moves right in five 20 px steps, ending 100 px from the centre.
        for (int dx = 20; dx <= 100; dx += 20) {
            touch(MotionEvent.ACTION_MOVE, cy, cx + dx);
        }
        // The horizontal offset must differ by more than 1 px from its value after the zoom.
        assertNotEquals(zoomedX, value(Matrix.MTRANS_X), 1f);
        touch(MotionEvent.ACTION_UP, cy, cx + 100);
        // Idling the main looper runs any work still posted from the gesture before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

package ru.alrania.mycookbook.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.OverScroller;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView that shows its picture fitted and centred, and lets the user
 * zoom it with a pinch, pan it with a drag and fling it.
 */
public class PhotoView extends AppCompatImageView {

    private static final float MAX_SCALE = 3f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();

    private final TouchDetector touchDetector;
    private final OverScroller scroller;
    private final Runnable flingStep = this::stepFling;
    private int flingX;
    private int flingY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchDetector = new TouchDetector(context, new Attacher());
        scroller = new OverScroller(context);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBaseMatrix();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            scroller.forceFinished(true);
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        touchDetector.onTouchEvent(event);
        return true;
    }

    /** Fits the drawable into the view (like FIT_CENTER) and drops any zoom or pan. */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        // baseMatrix is still null when ImageView's constructor sets android:src.
        if (baseMatrix == null || drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        scroller.forceFinished(true);
        applyMatrix();
    }

    /** Keeps the image within bounds, then shows base followed by supp. */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            suppMatrix.postTranslate(correction(rect.left, rect.right, getWidth()),
                    correction(rect.top, rect.bottom, getHeight()));
            setImageMatrix(getDrawMatrix());
        }
    }

    private Matrix getDrawMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        return drawMatrix;
    }

    /** Where the drawable currently lies in view coordinates. */
    private RectF getDisplayRect() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(displayRect);
        return displayRect;
    }

    /** Shift that centres a span smaller than the view, or removes gaps at its edges. */
    private static float correction(float start, float end, int size) {
        float length = end - start;
        if (length <= size) {
            return (size - length) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    private void stepFling() {
        if (!scroller.computeScrollOffset()) {
            return;
        }
        int x = scroller.getCurrX();
        int y = scroller.getCurrY();
        suppMatrix.postTranslate(flingX - x, flingY - y);
        applyMatrix();
        flingX = x;
        flingY = y;
        postOnAnimation(flingStep);
    }

    /** Applies the detected gestures to the user's part of the matrix. */
    private final class Attacher implements OnGestureListener {

        @Override
        public void onDrag(float dx, float dy) {
            suppMatrix.postTranslate(dx, dy);
            applyMatrix();
        }

        @Override
        public void onFling(float startX, float startY, float velocityX, float velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            // Scroller position is the offset of the view inside the image; along an
            // axis where the image fits in the view, min == max keeps it still.
            flingX = Math.round(-rect.left);
            flingY = Math.round(-rect.top);
            int maxX = Math.max(flingX, Math.round(rect.width() - getWidth()));
            int maxY = Math.max(flingY, Math.round(rect.height() - getHeight()));
            scroller.fling(flingX, flingY, Math.round(-velocityX), Math.round(-velocityY),
                    Math.min(flingX, 0), maxX, Math.min(flingY, 0), maxY);
            postOnAnimation(flingStep);
        }

        @Override
        public void onScale(float scaleFactor, float focusX, float focusY) {
            float scale = suppMatrix.mapRadius(1f);
            float target = Math.max(1f, Math.min(MAX_SCALE, scale * scaleFactor));
            suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
            applyMatrix();
        }
    }

    /**
     * Turns touch events into drags (movement of the fingers' centre beyond the
     * touch slop), scales and flings.
     */
    private static final class TouchDetector extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        private final OnGestureListener listener;
        private final ScaleGestureDetector scaleDetector;
        private final float touchSlop;
        private final float minFlingVelocity;
        private VelocityTracker velocityTracker;
        private float lastX;
        private float lastY;
        private boolean dragging;

        TouchDetector(Context context, OnGestureListener listener) {
            this.listener = listener;
            ViewConfiguration configuration = ViewConfiguration.get(context);
            touchSlop = configuration.getScaledTouchSlop();
            minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
            scaleDetector = new ScaleGestureDetector(context, this);
            scaleDetector.setQuickScaleEnabled(false);
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            return true;
        }

        void onTouchEvent(MotionEvent event) {
            scaleDetector.onTouchEvent(event);
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);

            // Centre of the fingers still down (a lifting pointer no longer counts).
            int action = event.getActionMasked();
            int skip = action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
            float x = 0;
            float y = 0;
            for (int i = 0; i < event.getPointerCount(); i++) {
                if (i != skip) {
                    x += event.getX(i);
                    y += event.getY(i);
                }
            }
            int count = event.getPointerCount() - (skip < 0 ? 0 : 1);
            x /= count;
            y /= count;

            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    dragging = false;
                    // fall through
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    lastX = x;
                    lastY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragging |= Math.hypot(x - lastX, y - lastY) >= touchSlop;
                    if (dragging) {
                        listener.onDrag(x - lastX, y - lastY);
                        lastX = x;
                        lastY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    velocityTracker.computeCurrentVelocity(1000);
                    float vx = velocityTracker.getXVelocity(event.getPointerId(0));
                    float vy = velocityTracker.getYVelocity(event.getPointerId(0));
                    if (dragging && Math.max(Math.abs(vx), Math.abs(vy)) >= minFlingVelocity) {
                        listener.onFling(lastX, lastY, vx, vy);
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    velocityTracker.recycle();
                    velocityTracker = null;
                    break;
            }
        }
    }
}

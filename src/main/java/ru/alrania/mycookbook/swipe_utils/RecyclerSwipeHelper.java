package ru.alrania.mycookbook.swipe_utils;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the rows of a RecyclerView be swiped left to uncover option views (such as edit and
 * delete) that lie in a background view under the row's foreground view.
 *
 * <p>Only one row is open at a time. While a row is open, every touch on the list is taken by
 * this helper: a tap on one of the open row's options reports it and closes the row, and a swipe
 * right on the row or a touch anywhere else just closes it. While no row is open, taps are left to
 * the rows' own click listeners.
 */
public class RecyclerSwipeHelper implements RecyclerView.OnItemTouchListener {

    /** Taps on rows while no row is open. */
    public interface OnRowClickListener {
        void onRowClicked(int position);

        void onIndependentViewClicked(int independentViewID, int position);
    }

    /** Taps on the option views of an open row. */
    public interface OnSwipeOptionsClickListener {
        void onSwipeOptionClicked(int viewID, int position);
    }

    private final RecyclerView recyclerView;
    private final int touchSlop;

    private OnRowClickListener rowClickListener;
    private OnSwipeOptionsClickListener optionsClickListener;
    private int[] optionViewIds = new int[0];
    private int foregroundId = View.NO_ID;
    private int backgroundId = View.NO_ID;

    /** The row whose foreground is slid aside, or null. */
    private View openRow;

    // The gesture in progress.
    private boolean tracking;
    private boolean moved;
    private boolean swiping;
    private boolean takenOver;
    private View touchedRow;
    private float downX;
    private float downY;
    private float startTranslation;

    public RecyclerSwipeHelper(Activity activity, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public RecyclerSwipeHelper setClickable(OnRowClickListener listener) {
        rowClickListener = listener;
        return this;
    }

    public RecyclerSwipeHelper setSwipeOptionViews(int... viewIds) {
        optionViewIds = viewIds;
        return this;
    }

    public RecyclerSwipeHelper setSwipeable(int foregroundId, int backgroundId,
                                            OnSwipeOptionsClickListener listener) {
        this.foregroundId = foregroundId;
        this.backgroundId = backgroundId;
        optionsClickListener = listener;
        return this;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        return handle(e);
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        handle(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A child wants this gesture for itself.
        if (disallowIntercept && !takenOver) {
            tracking = false;
        }
    }

    /**
     * Follows one event of a gesture (the same event may come twice, so each step is repeatable)
     * and tells whether this helper takes the gesture over from the rows.
     */
    private boolean handle(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                moved = false;
                swiping = false;
                downX = x;
                downY = y;
                touchedRow = recyclerView.findChildViewUnder(x, y);
                View fg = foregroundOf(touchedRow);
                startTranslation = fg == null ? 0 : fg.getTranslationX();
                takenOver = openRow != null;
                return takenOver;
            case MotionEvent.ACTION_MOVE:
                if (!tracking) {
                    return false;
                }
                float dx = x - downX;
                float dy = y - downY;
                if (!moved && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                    moved = true;
                    swiping = Math.abs(dx) > Math.abs(dy) && optionsWidth(touchedRow) > 0
                            && (dx < 0 || touchedRow == openRow);
                    if (swiping) {
                        if (openRow != touchedRow) {
                            close();
                        }
                        takenOver = true;
                        ViewParent parent = recyclerView.getParent();
                        if (parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                if (swiping) {
                    float translation = Math.min(0, Math.max(-optionsWidth(touchedRow), startTranslation + dx));
                    foregroundOf(touchedRow).setTranslationX(translation);
                }
                return takenOver;
            case MotionEvent.ACTION_UP:
                if (!tracking) {
                    return false;
                }
                tracking = false;
                if (swiping) {
                    if (x < downX) {
                        open(touchedRow);
                    } else {
                        settleClosed(touchedRow);
                    }
                } else if (takenOver) {
                    if (!moved && touchedRow == openRow) {
                        clickOption(x, y);
                    }
                    close();
                } else if (!moved && touchedRow != null && rowClickListener != null) {
                    int position = recyclerView.getChildAdapterPosition(touchedRow);
                    if (position != RecyclerView.NO_POSITION) {
                        rowClickListener.onRowClicked(position);
                    }
                }
                return takenOver;
            case MotionEvent.ACTION_CANCEL:
                if (tracking && swiping) {
                    if (startTranslation < 0) {
                        open(touchedRow);
                    } else {
                        settleClosed(touchedRow);
                    }
                }
                tracking = false;
                return false;
            default:
                return tracking && takenOver;
        }
    }

    /** Reports the option view of the open row under (x, y), in the list's coordinates, if any. */
    private void clickOption(float x, float y) {
        int position = recyclerView.getChildAdapterPosition(openRow);
        View background = openRow.findViewById(backgroundId);
        if (background == null || position == RecyclerView.NO_POSITION || optionsClickListener == null) {
            return;
        }
        float rowX = x - openRow.getLeft() - openRow.getTranslationX();
        float rowY = y - openRow.getTop() - openRow.getTranslationY();
        for (int id : optionViewIds) {
            View option = background.findViewById(id);
            if (option == null || !option.isShown()) {
                continue;
            }
            int[] at = offsetInRow(option, openRow);
            if (rowX >= at[0] && rowX < at[0] + option.getWidth()
                    && rowY >= at[1] && rowY < at[1] + option.getHeight()) {
                optionsClickListener.onSwipeOptionClicked(id, position);
                return;
            }
        }
    }

    private void open(View row) {
        if (openRow != row) {
            close();
        }
        foregroundOf(row).setTranslationX(-optionsWidth(row));
        openRow = row;
    }

    private void close() {
        if (openRow != null) {
            settleClosed(openRow);
        }
    }

    private void settleClosed(View row) {
        View fg = foregroundOf(row);
        if (fg != null) {
            fg.setTranslationX(0);
        }
        if (row == openRow) {
            openRow = null;
        }
    }

    private View foregroundOf(View row) {
        return row == null ? null : row.findViewById(foregroundId);
    }

    /** The width the foreground slides by to show all the option views; 0 if it cannot slide. */
    private int optionsWidth(View row) {
        View background = row == null ? null : row.findViewById(backgroundId);
        if (background == null || foregroundOf(row) == null) {
            return 0;
        }
        int minLeft = row.getWidth();
        for (int id : optionViewIds) {
            View option = background.findViewById(id);
            if (option != null && option.getVisibility() == View.VISIBLE) {
                minLeft = Math.min(minLeft, offsetInRow(option, row)[0]);
            }
        }
        return row.getWidth() - minLeft;
    }

    /** The left and top of a view inside the row, through all the parents between them. */
    private static int[] offsetInRow(View view, View row) {
        int[] at = new int[2];
        View v = view;
        while (v != null && v != row) {
            at[0] += v.getLeft();
            at[1] += v.getTop();
            ViewParent parent = v.getParent();
            v = parent instanceof View ? (View) parent : null;
        }
        return at;
    }
}

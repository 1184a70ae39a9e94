/*
 * Callback for a fling between two motion events, returning a boolean.
 */
package ru.alrania.mycookbook.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {
    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
}

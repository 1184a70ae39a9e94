/*
 * Callback receiving the rectangle that results from a matrix change.
 */
package ru.alrania.mycookbook.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}

package ru.alrania.mycookbook.photoview;

import android.view.View;

/**
 * Callback for a tap on a view, given the view and coordinates.
 */
public interface OnViewTapListener {

    void onViewTap(View view, float x, float y);
}

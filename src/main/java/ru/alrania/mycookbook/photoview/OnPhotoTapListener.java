/*
 * Callback for a tap on the photo, given the view and coordinates.
 */
package ru.alrania.mycookbook.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}

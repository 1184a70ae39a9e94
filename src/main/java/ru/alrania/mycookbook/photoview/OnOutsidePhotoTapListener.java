/*
 * Callback naming the ImageView tapped outside its photo.
 */
package ru.alrania.mycookbook.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);
}

/*
 * Package-private callback receiving drag offsets, fling start and velocity, and scale factor with
 * focus.
 */
package ru.alrania.mycookbook.photoview;

interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}

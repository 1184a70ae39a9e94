/*
 * Callback reporting a scale change as a factor and focus point.
 */
package ru.alrania.mycookbook.photoview;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}

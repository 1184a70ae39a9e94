/*
 * Callback receiving horizontal and vertical drag offsets.
 */
package ru.alrania.mycookbook.photoview;

public interface OnViewDragListener {

    void onDrag(float dx, float dy);
}

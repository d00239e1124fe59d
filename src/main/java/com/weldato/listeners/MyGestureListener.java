/*
 * Feeds every touch event into a GestureDetector and turns long presses and horizontal flings into
 * three abstract callbacks that a subclass implements. The inner listener decides which gesture
 * happened and passes on the horizontal distance for flings.
 */
package com.weldato.listeners;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Used to set controlled OnTouch behavior of View
 */

public abstract class MyGestureListener implements View.OnTouchListener {

    private final GestureDetector gdt = new GestureDetector(new GestureListener());

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        gdt.onTouchEvent(event);

        // Returning true whether or not a gesture was recognised keeps the rest of the touch
        // sequence coming to this listener, so the detector sees the later move and up events.
        return true;
    }

    public abstract void onLongTap();
    public abstract void onFlingToLeft(float dist);
    public abstract void onFlingToRight(float dist);

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private static final int SWIPE_MIN_DISTANCE = 60;
        private static final int SWIPE_THRESHOLD_VELOCITY = 100;

        @Override
        public void onLongPress(MotionEvent e) {
            onLongTap();
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            // Both checks are strict and ignore vertical movement. For example, e1 at x=300 and e2
            // at x=200 gives 100 > 60; with velocityX of -500 (absolute 500 > 100),
            // onFlingToLeft(100) is called. A fling of exactly 60 pixels calls neither method.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                result = true;
                onFlingToLeft(e1.getX() - e2.getX());

            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                result = true;
                onFlingToRight(e2.getX() - e1.getX());
            }
            return result;
        }
    }
}

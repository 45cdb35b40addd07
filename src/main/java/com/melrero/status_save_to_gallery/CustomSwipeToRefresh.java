/*
 * Lets horizontal drags pass to child views: once a gesture moves sideways further than the system
 * touch slop, the layout stops intercepting it for the rest of that gesture, and otherwise leaves
 * interception to SwipeRefreshLayout.
 */
package com.melrero.status_save_to_gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class CustomSwipeToRefresh extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
    private float lastTouchX;
    private int touchSlop;
    private boolean hasMoved;

    public CustomSwipeToRefresh(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = MotionEvent.obtain(event).getX();
                hasMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float dx = Math.abs(x - lastTouchX);
                // Only x distance from the down point counts; with a slop of 16 px, a down at
                // x=100 and a move to x=120 give dx 20, so hasMoved stays set until the next
                // ACTION_DOWN.
                if (hasMoved || dx > touchSlop) {
                    hasMoved = true;
                    return false; // Horizontal drag: leave it to the child views
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}

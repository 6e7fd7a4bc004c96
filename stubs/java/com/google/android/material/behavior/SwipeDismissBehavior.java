/*
 * Stand-in for Material's swipe-to-dismiss behaviour, which is not served as an AAR here: the
 * members that SwipeDismissCallback and SettleRunnable use. It feeds the child's
 * touch events to a ViewDragHelper driven by a SwipeDismissCallback.
 */
package com.google.android.material.behavior;

import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.customview.widget.ViewDragHelper;

import app.ui.behavior.SwipeDismissCallback;

public class SwipeDismissBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    /**
     * Swipe direction: 0 start to end, 1 end to start, 2 either way.
     */
    public int swipeDirection = 2;

    /**
     * Fractions of the child's width at which fading starts and ends.
     */
    public float alphaStartSwipeDistance = 0f;
    public float alphaEndSwipeDistance = 0.5f;

    /**
     * Set while the callback asks the parent not to intercept; the cancel that the parent sends its
     * behaviours then is not handed to the drag helper.
     */
    public boolean requestingDisallowInterceptTouchEvent;

    public ViewDragHelper viewDragHelper;

    /**
     * Whether the current gesture started on the child.
     */
    public boolean onChild;

    /**
     * Whether the child may be captured for a drag.
     */
    public boolean canSwipeDismissView() {
        return true;
    }

    private boolean handles(CoordinatorLayout parent, V child, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            onChild = parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY());
        }
        if (viewDragHelper == null) {
            viewDragHelper = ViewDragHelper.create(parent, new SwipeDismissCallback(this));
        }
        return onChild && !requestingDisallowInterceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return handles(parent, child, event) && viewDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        // Unlike Material, whose onTouchEvent gives the drag helper every event except a cancel
        // while the parent is asked not to intercept, this stub also drops those events and any
        // gesture not started on the child.
        if (!handles(parent, child, event)) {
            return false;
        }
        viewDragHelper.processTouchEvent(event);
        return true;
    }
}

/*
 * Stand-in for the settle step of Material's swipe-to-dismiss behaviour, posted by
 * SwipeDismissCallback: it keeps the drag helper settling frame by frame, and once
 * the child has settled after a dismissing release, takes it out of view.
 */
package com.google.android.material.behavior;

import android.view.View;

public final class SettleRunnable implements Runnable {
    public final SwipeDismissBehavior<?> behavior;
    public final View child;
    public final boolean dismiss;

    public SettleRunnable(SwipeDismissBehavior<?> behavior, View child, boolean dismiss) {
        this.behavior = behavior;
        this.child = child;
        this.dismiss = dismiss;
    }

    @Override
    public void run() {
        if (behavior.viewDragHelper != null && behavior.viewDragHelper.continueSettling(true)) {
            child.postOnAnimation(this);
        } else if (dismiss) {
            // On a dismissing settle this stub hides the child itself, where Material calls the
            // OnDismissListener instead.
            child.setVisibility(View.GONE);
        }
    }
}

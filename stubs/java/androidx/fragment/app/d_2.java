/*
 * Stand-in for the settle step of Material's swipe-to-dismiss behaviour, posted by
 * SwipeDismissCallback under this name: it keeps the drag helper settling frame by frame, and once
 * the child has settled after a dismissing release, takes it out of view.
 */
package androidx.fragment.app;

import android.view.View;

import com.google.android.material.behavior.SwipeDismissBehavior;

public final class d_2 implements Runnable {
    public final SwipeDismissBehavior<?> behavior;
    public final View child;
    public final boolean dismiss;

    public d_2(SwipeDismissBehavior<?> behavior, View child, boolean dismiss) {
        this.behavior = behavior;
        this.child = child;
        this.dismiss = dismiss;
    }

    @Override
    public void run() {
        if (behavior.a != null && behavior.a.continueSettling(true)) {
            child.postOnAnimation(this);
        } else if (dismiss) {
            child.setVisibility(View.GONE);
        }
    }
}

/*
 * Stand-in for Material's behaviour that hides a view at the bottom edge, which is not served as an
 * AAR here: the members that TouchExplorationListener uses.
 */
package com.google.android.material.behavior;

import android.view.View;

import coordinator.ScrollBehavior;

public class HideBottomViewOnScrollBehavior<V extends View> extends ScrollBehavior<V> {

    /**
     * Slides the view back in at the bottom.
     */
    public void slideUp(View child) {
        currentState = STATE_SHOWN;
        // Uses the view animator's default duration and easing, unlike Material, which sets its
        // own enter timing.
        child.animate().translationY(0);
    }
}

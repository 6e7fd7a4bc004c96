/*
 * Stand-in for Material's behaviour that hides a view at one of its edges, which is not served as
 * an AAR here: the members that TouchExplorationListener uses.
 */
package com.google.android.material.behavior;

import android.view.View;

import app.ui.behavior.EdgeHideCallback;
import coordinator.ScrollBehavior;

public class HideViewOnScrollBehavior<V extends View> extends ScrollBehavior<V> {
    public final EdgeHideCallback edge;

    /**
     * @param direction 0: bottom, 1: left, any other value: right
     */
    public HideViewOnScrollBehavior(int direction) {
        this.edge = new EdgeHideCallback(direction);
    }

    /**
     * Slides the view back in at its edge.
     */
    public void slideIn(View child) {
        currentState = STATE_SHOWN;
        edge.getAnimator(child, 0);
    }
}

/*
 * Base for edge-hiding behaviours that records whether the view is shown or scrolled out; every
 * behaviour starts in the shown state.
 */
package coordinator;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Common type of the behaviours that slide a view out at an edge and back in.
 */
public abstract class ScrollBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_SCROLLED_OUT = 1;
    public static final int STATE_SHOWN = 2;

    /**
     * The current state: 1 scrolled out, 2 shown.
     */
    public int currentState = STATE_SHOWN;
}

package app.ui.behavior;

import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;

import coordinator.ScrollBehavior;

/**
 * Runs only when touch exploration is switched on. kind decides which type behavior is cast to, so
 * a kind that does not match the wrapped object throws ClassCastException on the first state
 * change.
 */
public final class TouchExplorationListener implements AccessibilityManager.TouchExplorationStateChangeListener {
    // 0 wraps a HideBottomViewOnScrollBehavior, any other value a HideViewOnScrollBehavior
    public final int kind;
    public final ScrollBehavior behavior;
    public final View anchorView;

    /**
     * @param behavior   The behavior object
     * @param anchorView The view handed to the behavior
     * @param kind       Which behavior type is wrapped
     */
    public TouchExplorationListener(
            ScrollBehavior behavior,
            View anchorView,
            int kind
    ) {
        this.kind = kind;
        this.behavior = behavior;
        this.anchorView = anchorView;
    }

    @Override
    public final void onTouchExplorationStateChanged(boolean enabled) {
        switch (kind) {
            case 0:
                HideBottomViewOnScrollBehavior bottomBehavior = (HideBottomViewOnScrollBehavior) behavior;
                // Nothing happens when exploration is turned off, or while the state is anything
                // other than scrolled out. The other branch follows the same rule.
                if (enabled && bottomBehavior.currentState == ScrollBehavior.STATE_SCROLLED_OUT) {
                    bottomBehavior.slideUp(anchorView);
                }
                break;
            default:
                HideViewOnScrollBehavior edgeBehavior = (HideViewOnScrollBehavior) behavior;
                if (enabled && edgeBehavior.currentState == ScrollBehavior.STATE_SCROLLED_OUT) {
                    edgeBehavior.slideIn(anchorView);
                }
                break;
        }
    }
}

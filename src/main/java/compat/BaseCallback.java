/*
 * Adapts ViewDragHelper.Callback to simpler hooks. The framework's position callbacks are final
 * here and forward to shorter overloads that subclasses override, dropping deltas they don't use.
 * Alongside these, it declares three hide-geometry methods, which subclasses such as
 * EdgeHideCallback override together.
 */
package compat;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import androidx.customview.widget.ViewDragHelper;

/**
 * Base of the app's drag callbacks. Besides dragging, it declares the geometry of hiding a view at
 * an edge; by default a callback captures nothing and hides nowhere.
 */
public abstract class BaseCallback extends ViewDragHelper.Callback {
    /**
     * Stored at construction; nothing in this class reads it.
     */
    public final int mode;

    public BaseCallback(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean tryCaptureView(View child, int pointerId) {
        // With false, ViewDragHelper never starts a drag through this callback unless a subclass
        // overrides this method.
        return false;
    }

    /*
     * The app's callbacks take the drag positions in shorter forms; ViewDragHelper's calls are
     * handed on to them.
     */
    public int clampViewPositionHorizontal(View child, int left) {
        // ViewDragHelper uses the returned value as the new left, so by default a captured view is
        // held at 0.
        return 0;
    }

    public int clampViewPositionVertical(View child, int top) {
        return 0;
    }

    public void onViewPositionChanged(View child, int left, int dy) {
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left, int dx) {
        // Final, so a subclass can't override the three-argument form and skip the forwarding; dx
        // is dropped.
        return clampViewPositionHorizontal(child, left);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top, int dy) {
        return clampViewPositionVertical(child, top);
    }

    @Override
    public final void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
        // Only left and dy reach subclasses; top and dx are discarded.
        onViewPositionChanged(child, left, dy);
    }

    /**
     * How far the view travels to leave at its edge.
     */
    public int getSize(View view, ViewGroup.MarginLayoutParams marginParams) {
        return 0;
    }

    /**
     * The edge the view leaves at: 0 right, 1 bottom, 2 left.
     */
    public int getEdge() {
        return 0;
    }

    /**
     * Moves the view by offset toward its edge.
     */
    public ViewPropertyAnimator getAnimator(View child, int offset) {
        return child.animate();
    }
}

/*
 * Supplies BaseCallback's edge-hiding geometry for one of three edges chosen at construction: the
 * distance the view travels including its margin, the edge code it reports, and the animator that
 * translates it. Because tryCaptureView is not overridden, it never captures a drag.
 */
package app.ui.behavior;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import compat.BaseCallback;

/**
 * A single callback covers three edges. The direction field drives the size, the reported edge and
 * the translation axis, so all three switches must agree for each value.
 */
public final class EdgeHideCallback extends BaseCallback {
    // 0: bottom, 1: left, any other value: right
    public final int direction;

    public EdgeHideCallback(int direction) {
        // Mode 0 is handed to BaseCallback; this class never reads it.
        super(0);
        this.direction = direction;
    }

    @Override
    public final int getSize(View view, ViewGroup.MarginLayoutParams marginParams) {
        switch (direction) {
            case 0:
                // The size includes the margin on the hiding side. For example, height 56 plus
                // bottomMargin 16 gives 72.
                return view.getMeasuredHeight() + marginParams.bottomMargin;
            case 1:
                // The left and right edges use the width plus that side's margin; for example,
                // width 300 with leftMargin 4 gives 304.
                return view.getMeasuredWidth() + marginParams.leftMargin;
            default:
                return view.getMeasuredWidth() + marginParams.rightMargin;
        }
    }

    @Override
    public final int getEdge() {
        switch (direction) {
            case 0:
                // Maps the direction to BaseCallback's edge codes: bottom gives 1, left gives 2,
                // right gives 0.
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public final ViewPropertyAnimator getAnimator(View child, int offset) {
        switch (direction) {
            case 0:
                return child.animate().translationY(offset);
            case 1:
                // The left edge moves out toward negative x, so the offset is negated here. Bottom
                // and right use it unchanged.
                return child.animate().translationX(-offset);
            default:
                return child.animate().translationX(offset);
        }
    }
}

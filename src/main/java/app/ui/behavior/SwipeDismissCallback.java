package app.ui.behavior;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SettleRunnable;
import com.google.android.material.behavior.SwipeDismissBehavior;

import compat.BaseCallback;

/**
 * Drag callback for swipe-dismiss. It pins the child vertically and limits horizontal travel to
 * one width from its captured position. It fades the child with distance, and on release either
 * sends it off the side or snaps it back.
 */
public final class SwipeDismissCallback extends BaseCallback {
    public final SwipeDismissBehavior<?> swipeBehavior;

    public int activePointer;

    /**
     * The child's left at capture. Clamping, fading and the release decision all measure from
     * here.
     */
    public int originLeft;

    public SwipeDismissCallback(SwipeDismissBehavior<?> swipeBehavior) {
        super(0);
        this.swipeBehavior = swipeBehavior;
        // -1 means no pointer holds the view, so any pointer may capture it.
        activePointer = -1;
    }

    @Override
    public final int clampViewPositionHorizontal(View child, int left) {
        boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int min;
        int max;
        // Swipe direction 0: start to end, 1: end to start, any other value: both ways
        if (swipeBehavior.swipeDirection == 0) {
            // In RTL the start side is on the right, so the range is mirrored. With originLeft 0
            // and width 300, the range is 0..300 in LTR and -300..0 in RTL.
            if (isRtl) {
                min = originLeft - child.getWidth();
                max = originLeft;
            } else {
                min = originLeft;
                max = originLeft + child.getWidth();
            }
        } else if (swipeBehavior.swipeDirection == 1) {
            if (isRtl) {
                min = originLeft;
                max = originLeft + child.getWidth();
            } else {
                min = originLeft - child.getWidth();
                max = originLeft;
            }
        } else {
            min = originLeft - child.getWidth();
            max = originLeft + child.getWidth();
        }
        return Math.min(Math.max(min, left), max);
    }

    @Override
    public final int clampViewPositionVertical(View child, int top) {
        return child.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View child) {
        return child.getWidth();
    }

    @Override
    public final void onViewDragStateChanged(int state) {
    }

    @Override
    public final void onViewPositionChanged(View child, int left, int dy) {
        float startAlphaSwipeDistance = child.getWidth() * swipeBehavior.alphaStartSwipeDistance;
        float endAlphaSwipeDistance = child.getWidth() * swipeBehavior.alphaEndSwipeDistance;
        float distance = Math.abs(left - originLeft);

        if (distance <= startAlphaSwipeDistance) {
            child.setAlpha(1f);
        } else if (distance >= endAlphaSwipeDistance) {
            child.setAlpha(0f);
        } else {
            // Alpha fades linearly between the two distances. With width 400 and fractions 0.1 and
            // 0.6, the limits are 40 and 240, so a distance of 140 gives alpha 0.5.
            float fraction =
                    (distance - startAlphaSwipeDistance)
                            / (endAlphaSwipeDistance - startAlphaSwipeDistance);

            child.setAlpha(Math.min(Math.max(0f, 1f - fraction), 1f));
        }
    }

    @Override
    public final void onViewCaptured(View child, int activePointerId) {
        this.activePointer = activePointerId;
        originLeft = child.getLeft();
        final ViewParent parent = child.getParent();
        if (parent != null) {
            // The flag is set only while this call runs.
            swipeBehavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent(true);
            swipeBehavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    @Override
    public final void onViewReleased(View child, float xVelocity, float yVelocity) {
        int targetLeft;
        boolean dismiss = false;
        this.activePointer = -1;
        final int childWidth = child.getWidth();
        // Any nonzero horizontal velocity is judged by its direction alone. With direction 2,
        // every fling dismisses.
        if (xVelocity != 0f) {
            final boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            if (swipeBehavior.swipeDirection == 2) {
                dismiss = true;
            } else if (swipeBehavior.swipeDirection == 0) {
                dismiss = isRtl ? xVelocity < 0f : xVelocity > 0f;
            } else if (swipeBehavior.swipeDirection == 1) {
                dismiss = isRtl ? xVelocity > 0f : xVelocity < 0f;
            }
        } else {
            final int curLeft = child.getLeft();
            final int distance = curLeft - originLeft;
            // Without a fling, the view leaves only after a drag of at least half its width. For
            // width 300 that is 150 px either way.
            final int thresholdDistance = Math.round(child.getWidth() * 0.5F);
            dismiss = Math.abs(distance) >= thresholdDistance;
        }

        if (dismiss) {
            // Move the view off the side it is heading to.
            targetLeft = xVelocity < 0f || child.getLeft() < originLeft
                    ? originLeft - childWidth
                    : originLeft + childWidth;
        } else {
            // Else, reset the view back to its original position.
            targetLeft = originLeft;
        }

        // The follow-up is posted for the next animation frame when settling has begun. A view
        // already at its target needs no settling, so a dismiss is carried out at once.
        if (swipeBehavior.viewDragHelper.settleCapturedViewAt(targetLeft, child.getTop())) {
            child.postOnAnimation(new SettleRunnable(swipeBehavior, child, dismiss));
        } else if (dismiss) {
            new SettleRunnable(swipeBehavior, child, dismiss).run();
        }
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId) {
        // Another pointer cannot take the view while one holds it, and the behaviour must also
        // allow the swipe.
        return (activePointer == -1 || activePointer == pointerId) && swipeBehavior.canSwipeDismissView();
    }
}

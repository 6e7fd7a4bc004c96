/*
 * Runs the edge behaviours under Robolectric. Synthetic touches drive a SwipeDismissBehavior on a
 * 300 by 100 px child, SwipeDismissCallback's clamp is checked for every direction and layout
 * direction, EdgeHideCallback's geometry is checked for each edge, and touch exploration listeners
 * are shown to bring scrolled-out views back. setUp builds a fresh layout for each test.
 */
package app.ui.behavior;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;
import com.google.android.material.behavior.HideViewOnScrollBehavior;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BehaviorTest {
    private Activity activity;
    private View child;
    private SwipeDismissBehavior<View> behavior;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoordinatorLayout parent = new CoordinatorLayout(activity);
        child = new View(activity);
        behavior = new SwipeDismissBehavior<>();
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(300, 100);
        params.setBehavior(behavior);
        parent.addView(child, params);
        activity.setContentView(parent);
        // Idling runs the pending layout pass, so the child has its 300 px width and left 0 before
        // any test starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Drags the child from x 10 to each of xs, stepMs apart, and lets it settle.
     */
    private float drag(long stepMs, int... xs) {
        ViewGroup parent = (ViewGroup) child.getParent();
        long start = SystemClock.uptimeMillis();
        // Every event uses y 50, inside the 100 px height, and starts at x 10, so an x of 85 means
        // 75 px of travel.
        parent.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 10, 50, 0));
        float lowestAlpha = 1f;
        for (int i = 0; i < xs.length; i++) {
            // Events are stepMs apart, so the step sets the speed: 1000 ms steps make a slow drag,
            // 10 ms steps a fling.
            long time = start + stepMs * (i + 1);
            // The last x is sent as ACTION_UP, so repeating the previous x releases the view
            // without further movement.
            int action = i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            parent.dispatchTouchEvent(MotionEvent.obtain(start, time, action, xs[i], 50, 0));
            lowestAlpha = Math.min(lowestAlpha, child.getAlpha());
        }
        // Gives settle and dismiss animations two seconds, so assertions see the final visibility
        // and position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return lowestAlpha;
    }

    @Test
    public void aLongDragDismissesAndFades() {
        // 75 px, a quarter of the width, fades the view to half opacity, but it settles back to
        // left 0 and stays visible.
        assertEquals(0.5f, drag(1000, 85, 85), 0.01f);
        assertEquals(View.VISIBLE, child.getVisibility());
        assertEquals(0, child.getLeft());
        // 160 px, over half the width, fades the view out fully, and it is dismissed: gone, with
        // its left at 300.
        assertEquals(0f, drag(1000, 100, 170, 170), 0.01f);
        assertEquals(View.GONE, child.getVisibility());
        assertEquals(300, child.getLeft());
    }

    @Test
    public void aDragToTheFullWidthDismissesWithoutSettling() {
        // 390 px of travel is clamped to the 300 px width, and the view is still dismissed there.
        drag(1000, 100, 400, 400);
        assertEquals(View.GONE, child.getVisibility());
        assertEquals(300, child.getLeft());
    }

    @Test
    public void aFlingDismissesTowardItsSide() {
        // Direction 1 allows only leftward travel in left-to-right layout, which is the -300 to 0
        // range in the clamp test.
        behavior.swipeDirection = 1;
        // Only 60 px of travel, but in 10 ms steps, so the speed rather than the distance
        // dismisses the view off to -300.
        drag(10, -10, -30, -50, -50);
        assertEquals(View.GONE, child.getVisibility());
        assertEquals(-300, child.getLeft());
    }

    @Test
    public void theClampFollowsDirectionAndLayoutDirection() {
        SwipeDismissCallback callback = new SwipeDismissCallback(behavior);
        // Ranges per direction in left-to-right layout: 0 moves rightward only, 1 leftward only, 2
        // both ways.
        int[][] ranges = {{0, 300}, {-300, 0}, {-300, 300}};
        for (int d = 0; d < 3; d++) {
            behavior.swipeDirection = d;
            for (int rtl = 0; rtl < 2; rtl++) {
                child.setLayoutDirection(rtl == 0 ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL);
                // Right-to-left swaps directions 0 and 1 through 1 - d, and leaves direction 2
                // alone; for example, d 0 in RTL expects -300 to 0.
                int[] range = ranges[d == 2 || rtl == 0 ? d : 1 - d];
                assertEquals(range[0], callback.clampViewPositionHorizontal(child, -500));
                assertEquals(range[1], callback.clampViewPositionHorizontal(child, 500));
            }
        }
    }

    @Test
    public void edgeHideCallbackGivesEachEdgesGeometry() {
        child.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(56, View.MeasureSpec.EXACTLY));
        ViewGroup.MarginLayoutParams margins = new ViewGroup.MarginLayoutParams(300, 56);
        margins.setMargins(4, 0, 8, 16);
        // Measured 300 by 56 with margins left 4, right 8 and bottom 16: bottom gives 56 + 16 =
        // 72, left 300 + 4 = 304, right 300 + 8 = 308.
        int[] sizes = {72, 304, 308};
        int[] edges = {1, 2, 0};
        for (int direction = 0; direction < 3; direction++) {
            EdgeHideCallback callback = new EdgeHideCallback(direction);
            assertEquals(sizes[direction], callback.getSize(child, margins));
            assertEquals(edges[direction], callback.getEdge());
            // With zero duration, the animation ends on the next idled frame.
            callback.getAnimator(child, 40).setDuration(0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(direction == 0 ? 40f : 0f, child.getTranslationY(), 0f);
            assertEquals(direction == 0 ? 0f : direction == 1 ? -40f : 40f, child.getTranslationX(), 0f);
            child.setTranslationX(0);
            child.setTranslationY(0);
        }
    }

    @Test
    public void touchExplorationSlidesAScrolledOutViewBackIn() {
        AccessibilityManager manager = (AccessibilityManager) activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
        HideBottomViewOnScrollBehavior<View> bottom = new HideBottomViewOnScrollBehavior<>();
        HideViewOnScrollBehavior<View> left = new HideViewOnScrollBehavior<>(1);
        View leftView = new View(activity);
        ((ViewGroup) child.getParent()).addView(leftView);
        manager.addTouchExplorationStateChangeListener(new TouchExplorationListener(bottom, child, 0));
        manager.addTouchExplorationStateChangeListener(new TouchExplorationListener(left, leftView, 1));
        // State 1 is scrolled out; the views are moved 100 px down and 100 px left to match.
        bottom.currentState = 1;
        left.currentState = 1;
        child.setTranslationY(100);
        leftView.setTranslationX(-100);

        // While touch exploration is off, a scrolled-out view stays where it is.
        shadowOf(manager).setTouchExplorationEnabled(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(100f, child.getTranslationY(), 0f);
        assertEquals(1, bottom.currentState);

        // Turning it on slides both views back to translation 0 and sets both states to 2, shown.
        shadowOf(manager).setTouchExplorationEnabled(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0f, child.getTranslationY(), 0f);
        assertEquals(0f, leftView.getTranslationX(), 0f);
        assertEquals(2, bottom.currentState);
        assertEquals(2, left.currentState);
    }
}

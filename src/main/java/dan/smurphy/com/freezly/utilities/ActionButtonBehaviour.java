/*
 * Coordinator behaviour that hides the floating action button while content scrolls down and
 * brings it back when it scrolls up, judged by the unconsumed vertical distance of each nested
 * scroll.
 */
package dan.smurphy.com.freezly.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ActionButtonBehaviour extends FloatingActionButton.Behavior {
    public ActionButtonBehaviour(Context c, AttributeSet attrs) {
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinator, FloatingActionButton child, View target, int dxUnconsumed, int dyUnconsumed, int dxConsumed, int dyConsumed) {
        super.onNestedScroll(coordinator, child, target, dxUnconsumed, dyUnconsumed, dxConsumed, dyConsumed);

        if (child.getVisibility() == View.VISIBLE && dyUnconsumed > 0) {
            child.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                public void onHidden(FloatingActionButton fab) {
                    super.onHidden(fab);
                    // Setting INVISIBLE matters because the show branch only fires for INVISIBLE,
                    // so this keeps hide and show paired.
                    fab.setVisibility(View.INVISIBLE);
                }
            });
        } else if (child.getVisibility() == View.INVISIBLE && dyUnconsumed < 0)
            child.show();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinator, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Claiming every vertical nested scroll makes the layout deliver onNestedScroll calls to
        // this behaviour at all.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinator, child, directTargetChild, target, nestedScrollAxes);
    }
}

/*
 * Switches between two groups of views by scaling or fading one group in and the other out over
 * 150 ms. The instance listens to every animator it starts. At each start it makes the group being
 * shown VISIBLE, and at each end it sets the hidden group to GONE. It tells the groups apart by
 * the first initial view's scale or alpha. isAnimating is true between those callbacks.
 */
package dan.smurphy.com.freezly.utilities

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class TransitionAnimation(
        private val initialViews: Array<View>,
        private val subsequentViews: Array<View>,
        val type: Type
) : AnimatorListenerAdapter() {

    var isAnimating = false
        private set

    fun toggle() {
        // Needs both arrays to be non-empty. The direction depends on onAnimationEnd having set
        // the subsequent views to GONE.
        if (getSubsequentView().visibility == View.VISIBLE)
            showInitialView()
        else
            showSubsequentView()
    }

    fun showInitialView() {
        for (view in initialViews) {
            when (type) {
                // Attaching this to each animator makes the callbacks below fire once per animated
                // view.
                Type.SCALE -> view.scaleUp(150).setListener(this)
                Type.FADE -> view.fadeIn(150).setListener(this)
            }
        }
        for (view in subsequentViews) {
            when (type) {
                Type.SCALE -> view.scaleDown(150).setListener(this)
                Type.FADE -> view.fadeOut(150).setListener(this)
            }
        }
    }

    fun showSubsequentView() {
        for (view in initialViews) {
            when (type) {
                Type.SCALE -> view.scaleDown(150).setListener(this)
                Type.FADE -> view.fadeOut(150).setListener(this)
            }
        }
        for (view in subsequentViews) {
            when (type) {
                Type.SCALE -> view.scaleUp(150).setListener(this)
                Type.FADE -> view.fadeIn(150).setListener(this)
            }
        }
    }

    private fun getInitialView() = initialViews[0]
    private fun getSubsequentView() = subsequentViews[0]

    private fun setVisibility(views: Array<View>, visibility: Int) {
        for (view in views) {
            view.visibility = visibility
        }
    }

    /**
     * Only the first initial view is checked. At a start it shows the state before the animation,
     * and at an end it shows the target state.
     */
    private fun initialViewHidden(): Boolean {
        return when (type) {
            Type.SCALE -> getInitialView().scaleX == 0f
            Type.FADE -> getInitialView().alpha == 0f
        }
    }

    override fun onAnimationStart(animation: Animator?) {
        super.onAnimationStart(animation)
        isAnimating = true
        // E.g. in showSubsequentView the initial scale is still 1 at start, so the subsequent
        // views become visible to grow. At end it is 0, so the initial views go GONE.
        if (initialViewHidden()) {
            setVisibility(initialViews, View.VISIBLE)
        } else {
            setVisibility(subsequentViews, View.VISIBLE)
        }
    }

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        if (initialViewHidden()) {
            setVisibility(initialViews, View.GONE)
        } else {
            setVisibility(subsequentViews, View.GONE)
        }
        isAnimating = false
    }

    enum class Type {
        SCALE, FADE
    }

}

/*
 * Small Kotlin extensions for views: a callback for finished text edits, shortcuts that return
 * property animators, and two visibility switches.
 */
package dan.smurphy.com.freezly.utilities

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.EditText

fun EditText.afterTextChanged(listener: (String) -> Unit) {
    addTextChangedListener(object: TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
        // Only the text after the change is passed on; the other two callbacks do nothing.
        override fun afterTextChanged(editable: Editable?) { listener(editable.toString()) }
    })
}

/**
 * Scales to an absolute 1, and scaleDown to 0, whatever the current scale is, so callers can chain
 * a listener on the returned animator.
 */
fun View.scaleUp(duration: Long): ViewPropertyAnimator {
    return animate().scaleX(1f).scaleY(1f).setDuration(duration)
}

fun View.scaleDown(duration: Long): ViewPropertyAnimator {
    return animate().scaleX(0f).scaleY(0f).setDuration(duration)
}

fun View.fadeIn(duration: Long): ViewPropertyAnimator {
    return animate().alpha(1f).setDuration(duration)
}

fun View.fadeOut(duration: Long): ViewPropertyAnimator {
    return animate().alpha(0f).setDuration(duration)
}

/**
 * GONE removes the view from layout, while setVisibility below uses INVISIBLE and keeps its space.
 */
fun View.setGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.setVisibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.INVISIBLE
}

/*
 * Gives presenters their view through a weak reference; onViewCreated must come before
 * onViewDestroyed or view, which throws once detached.
 */
package dan.smurphy.com.freezly

import java.lang.ref.WeakReference

open class BasePresenter<T: BaseView> {

    lateinit var viewRef: WeakReference<T>

    open fun onViewCreated(baseView: T) {
        viewRef = WeakReference(baseView)
    }

    open fun onViewDestroyed() {
        viewRef.clear()
    }

    val view : T
        get() = viewRef.get() ?: throw RuntimeException("View not attached to presenter")
}

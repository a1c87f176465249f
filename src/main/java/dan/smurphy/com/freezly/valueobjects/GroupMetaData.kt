/*
 * Immutable value pairing a group's name, key and theme, with defaults drawn from Const and
 * ThemeManager.
 */
package dan.smurphy.com.freezly.valueobjects

import dan.smurphy.com.freezly.utilities.Const
import dan.smurphy.com.freezly.utilities.ThemeManager

data class GroupMetaData(val name: String = "",
                     val key: String = Const.DEFAULT_KEY,
                     val theme: Int = ThemeManager.DEFAULT_THEME) {

    fun isEmpty(): Boolean {
        // True only when both name and key are empty strings; theme is never checked.
        return name.isEmpty() && key.isEmpty()
    }
}

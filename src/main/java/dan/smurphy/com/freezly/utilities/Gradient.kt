/*
 * Maps a position within a total to a colour by blending the two nearest colours in the list.
 */
package dan.smurphy.com.freezly.utilities

import androidx.core.graphics.ColorUtils

class Gradient(
        private val colours: IntArray
) {

    fun sample(position: Float, total: Float): Int {
        // E.g. three colours, position 3 of 4: index 1.5, blending colours 1 and 2 equally.
        val index = (position / total) * (colours.size - 1)
        return ColorUtils.blendARGB(
                colours[floor(index)],
                colours[ceil(index)],
                index % 1
        )
    }

    private fun floor(x: Float) = kotlin.math.floor(x).toInt()
    private fun ceil(x: Float) = kotlin.math.ceil(x).toInt()

}

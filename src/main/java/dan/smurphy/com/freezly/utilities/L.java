/*
 * Shorthand logging helpers that write info lines under the tag test.
 */
package dan.smurphy.com.freezly.utilities;

import android.util.Log;

public class L {

    public static void i(String s) {
        Log.i("test", s);
    }

    public static void i(int i) {
        Log.i("test", i + "");
    }
}

/*
 * Maps the numeric theme codes 1 to 6 onto colour resources. getThemeColours and
 * getThemeColourValues pick a gradient array from R.array and read its entries; the first returns
 * colour resource ids, and the second resolves them to colour values through the context.
 * getPrimaryColour returns one colour resource id per theme. Any unknown code, such as 0 or 7,
 * falls back to pink in all three methods, because each starts from the pink resource and its
 * switch has no default.
 */
package dan.smurphy.com.freezly.utilities;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.core.content.ContextCompat;

import dan.smurphy.com.freezly.R;

public class ThemeManager {

    /**
     * Codes start at 1; SearchableGroup treats -1 as no stored theme and keeps DEFAULT_THEME.
     */
    public static final int THEME_PINK = 1; // Defaults to theme 1
    public static final int THEME_BLUE = 2;
    public static final int THEME_GREEN = 3;
    public static final int THEME_GREY = 4;
    public static final int THEME_ORANGE = 5;
    public static final int THEME_PURPLE = 6;

    public  static final int DEFAULT_THEME = THEME_PINK;

    // Retrieves an array of the appropriate colour resources from the
    // array declaration defined in R.array.
    public static int[] getThemeColours(int theme, Context context) {
        int resource = R.array.gradient_pink;

        switch (theme) {
            case THEME_PINK:
                resource = R.array.gradient_pink;
                break;

            case THEME_BLUE:
                resource = R.array.gradient_blue;
                break;

            case THEME_GREEN:
                resource = R.array.gradient_green;
                break;

            case THEME_GREY:
                resource = R.array.gradient_grey;
                break;

            case THEME_ORANGE:
                resource = R.array.gradient_orange;
                break;

            case THEME_PURPLE:
                resource = R.array.gradient_purple;
                break;
        }


        // The TypedArray is recycled after reading so its pooled storage can be reused; entries
        // that are not resources come back as -1.
        TypedArray ta = context.getResources().obtainTypedArray(resource);
        // The result has one slot per entry of the chosen array, so its length follows the
        // resource, not a fixed count.
        int[] themedColors = new int[ta.length()];

        for (int i = 0; i < themedColors.length; i++) {
            themedColors[i] = ta.getResourceId(i, -1);
        }

        ta.recycle();


        return themedColors;
    }


    // Retrieves an array of the appropriate colour FROM A colour resources
    // array declaration defined in R.array.
    public static int[] getThemeColourValues(int theme, Context context) {
        int resource = R.array.gradient_pink;

        switch (theme) {
            case THEME_PINK:
                resource = R.array.gradient_pink;
                break;

            case THEME_BLUE:
                resource = R.array.gradient_blue;
                break;

            case THEME_GREEN:
                resource = R.array.gradient_green;
                break;

            case THEME_GREY:
                resource = R.array.gradient_grey;
                break;

            case THEME_ORANGE:
                resource = R.array.gradient_orange;
                break;

            case THEME_PURPLE:
                resource = R.array.gradient_purple;
                break;
        }


        TypedArray ta = context.getResources().obtainTypedArray(resource);
        int[] themedColors = new int[ta.length()];

        for (int i = 0; i < themedColors.length; i++) {
            // Each entry is a colour resource id, which ContextCompat resolves to a colour int for
            // the given context.
            int color = ta.getResourceId(i, -1);
            themedColors[i] = ContextCompat.getColor(context, color);
        }

        ta.recycle();


        return themedColors;
    }

    /**
     * Returns a resource id, not a colour value, so callers must resolve it, for example with
     * ContextCompat.getColor, before painting.
     */
    public static int getPrimaryColour(int theme) {
        int resource = R.color.gradient_pink_5;

        switch (theme) {
            case THEME_PINK:
                resource = R.color.gradient_pink_5;
                break;

            case THEME_BLUE:
                resource = R.color.gradient_blue_5;
                break;

            case THEME_GREEN:
                resource = R.color.gradient_green_5;
                break;

            case THEME_GREY:
                resource = R.color.gradient_grey_5;
                break;

            case THEME_ORANGE:
                resource = R.color.gradient_orange_5;
                break;

            case THEME_PURPLE:
                resource = R.color.gradient_purple_5;
                break;
        }

        return resource;
    }
}

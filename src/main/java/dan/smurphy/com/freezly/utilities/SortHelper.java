/*
 * Keeps the list sort mode in SharedPreferences and maps each mode to its toggle icon.
 * nextSortingMode reads the stored mode, advances it, writes it back and returns the icon for the
 * new mode. getDefaultSort only reads, falling back to alphabetical ascending when nothing is
 * stored. The preferences come from a PreferenceGetter, so the caller decides which file is used.
 */
package dan.smurphy.com.freezly.utilities;

import android.content.SharedPreferences;

import dan.smurphy.com.freezly.R;

public class SortHelper {
    private static final int SORT_ALPHABETICAL_ASCENDING  = 0;
    private static final int SORT_ALPHABETICAL_DESCENDING = 1;
    private static final int SORT_CHRONOLOGICAL_ASCENDING = 2;
    private static final int SORT_CHRONOLOGICAL_DESCENDING = 3;
    private static final String SORT_PREFERENCE = "sort_preference";

    /**
     * Indexed by mode code, so the codes must stay 0 to 3, and getResourceId must receive one of
     * them or the array access throws.
     */
    private int[] icons = new int[4];

    private PreferenceGetter prefGetter;

    public SortHelper(PreferenceGetter pg) {
        prefGetter = pg;
        initResourceIds();
    }

    public int getDefaultSort() {
        SharedPreferences pref = prefGetter.getPreferences();
        return pref.getInt(SORT_PREFERENCE, SORT_ALPHABETICAL_ASCENDING);
    }

    // Toggles though the various sorting options, and then returns the icon
    // to activate said sorting mode.
    public int nextSortingMode() {
        SharedPreferences pref = prefGetter.getPreferences();
        int sortPreference = pref.getInt(SORT_PREFERENCE, SORT_ALPHABETICAL_ASCENDING);

        // Cycles 0, 1, 2, 3 and back to 0; for example, a stored 3 becomes 0.
        if (sortPreference < SORT_CHRONOLOGICAL_DESCENDING)
            sortPreference = sortPreference + 1;
        else
            sortPreference = SORT_ALPHABETICAL_ASCENDING;

        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(SORT_PREFERENCE, sortPreference);
        // apply writes to disk asynchronously, but the in-memory preferences already hold the new
        // value for the next read.
        editor.apply();

        return getResourceId(sortPreference);
    }

    // Returns the icon resource required for the display of the sorting toggle button
    public int getResourceId(int preference) {
        return icons[preference];
    }

    private void initResourceIds() {
        icons[SORT_ALPHABETICAL_ASCENDING] = R.drawable.ic_az_down;
        icons[SORT_ALPHABETICAL_DESCENDING] = R.drawable.ic_az_up;
        icons[SORT_CHRONOLOGICAL_ASCENDING] = R.drawable.ic_time_down;
        icons[SORT_CHRONOLOGICAL_DESCENDING] = R.drawable.ic_time_up;
    }

    public interface PreferenceGetter {
        SharedPreferences getPreferences();
    }
}

/*
 * Shared constants: the four sort mode codes, in the cycling order used by SortHelper, and string
 * keys for stored preferences.
 */
package dan.smurphy.com.freezly.utilities;

public class Const {
    /**
     * These codes and SORT_PREFERENCE match SortHelper's private copies, so both read the same
     * stored value.
     */
    public static final int SORT_ALPHABETICAL_ASCENDING  = 0;
    public static final int SORT_ALPHABETICAL_DESCENDING = 1;
    public static final int SORT_CHRONOLOGICAL_ASCENDING = 2;
    public static final int SORT_CHRONOLOGICAL_DESCENDING = 3;

    public static final String FREEZLY_PREF        = "firstTimePref";
    public static final String FIRST_TIME_LAUNCH   = "firstTimeLaunch";
    public static final String SORT_PREFERENCE     = "sort_preference";
    public static final String DEFAULT_KEY         = "defaultKey";
    public static final String ANON_ACCOUNT_ID     = "anonAccountId";
    public static final String GOOGLE_SIGNIN_PROMPT = "googleSignIn";
}

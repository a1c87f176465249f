/*
 * Names of Firebase Analytics events, plus two helpers that log them; plain events carry no
 * parameters, while errors attach an error type.
 */
package dan.smurphy.com.freezly.utilities;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class Event {
    public static final String ADD_FOOD = "ADD_FOOD_ITEM";
    public static final String EDIT_FOOD = "EDIT_FOOD_ITEM";
    public static final String NEW_GROUP = "CREATE_NEW_GROUP";
    public static final String JOIN_GROUP = "JOIN_EXISTING_GROUP";
    public static final String THEME_CHANGE = "CHANGE_THEME";
    public static final String ANON_MIGRATION_REQUEST = "ANON_MIGRATION_REQUESTED";
    public static final String ANON_MIGRATION = "ANON_MIGRATION_COMPLETE";
    public static final String GOOGLE_SIGNIN_REQUEST = "GOOGLE_SIGN_IN_REQUESTED";
    public static final String GOOGLE_SIGNIN = "GOOGLE_SIGN_IN_COMPLETE";
    public static final String START_SEARCH = "START_SEARCH";
    public static final String SIGN_IN_LAUNCHED = "SIGN_IN_LAUNCHED";
    public static final String SIGN_IN_FOR_EXISTING = "SIGN_IN_LEGACY";
    public static final String SIGN_IN_DISMISSED = "SIGN_IN_DISMISSED";

    // Error Types
    public final static String ANON_MIGRATION_ERROR = "ANON_MIGRATION_ERROR";
    public final static String PUSHKEY_NULL = "PUSHKEY_NULL";
    public final static String ITEM_NULL = "EDIT_ITEM_NULL";
    public final static String SIGN_IN_ERROR ="SIGN_IN_ERROR";

    /**
     * Each call fetches the FirebaseAnalytics instance for the context and logs the event with a
     * null parameter bundle.
     */
    public static void logEvent(String event, Context context) {
        FirebaseAnalytics.getInstance(context).logEvent(event, null);
    }

    /**
     * The event name stays the caller's choice, and the errorType string goes into a one-entry
     * bundle under the key Error_id, so one event can be split by error kind.
     */
    public static void logError(String event, String errorType, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("Error_id", errorType);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }
}

/*
 * Robolectric tests for the settings screen. They check that a chosen date format changes the main
 * list's dates, how the sign-in row behaves for anonymous and Google users, and what the help and
 * privacy rows start. open() builds the preferences activity from an intent and returns the
 * fragment in settings_container; click() clicks a preference and returns the activity it started,
 * or null when none.
 */
package dan.smurphy.com.freezly.preferences;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import dan.smurphy.com.freezly.AppTest;
import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.main.MainActivity;
import dan.smurphy.com.freezly.valueobjects.FreezerItem;
import dan.smurphy.com.freezly.valueobjects.GroupMetaData;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class PreferencesTest extends AppTest {

    /**
     * Set by open() and read by click() and the tests, so click() must come after an open().
     */
    private FreezlyPreferencesActivity settings;

    private PreferenceFragmentCompat open(Intent intent) {
        settings = Robolectric.buildActivity(FreezlyPreferencesActivity.class, intent).setup().get();
        idle();
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
    }

    private PreferenceFragmentCompat open() {
        return open(FreezlyPreferencesActivity.Companion.create(context()));
    }

    /**
     * Preference keys are string resources, so the lookup uses the resolved string.
     */
    private static Preference pref(PreferenceFragmentCompat f, int key) {
        return f.findPreference(f.getString(key));
    }

    private Intent click(PreferenceFragmentCompat f, int key) {
        pref(f, key).performClick();
        idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void dateFormatChoiceChangesMainScreenDates() {
        String uid = signIn();
        Calendar day = Calendar.getInstance();
        // 4 March 2021 at noon, so the date reads 04/03/21 day-first and 03/04/21 month-first.
        day.set(2021, Calendar.MARCH, 4, 12, 0);
        FirebaseDatabase.getInstance().getReference("groups/g/meta").setValue(new GroupMetaData("Home", "k", 1));
        FirebaseDatabase.getInstance().getReference("groups/g/foods/a").setValue(new FreezerItem("Peas", "", day.getTimeInMillis(), true));
        // Links group g to the user under the child key u.
        FirebaseDatabase.getInstance().getReference("users/" + uid + "/groups/u").setValue("g");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();

        // Each pass goes from main to settings and back as a user would: main pauses and stops,
        // the format is set, settings finishes, and main restarts.
        for (String[] choice : new String[][]{{"uk", "04/03/21"}, {"us", "03/04/21"}}) {
            shadowOf(main).clickMenuItem(R.id.action_settings);
            controller.pause().stop();
            ListPreference format = (ListPreference) pref(open(shadowOf(main).getNextStartedActivity()), R.string.pref_date_format_key);
            // The change listener runs first, as it does for a real choice, and the value is saved
            // only when the listener accepts it.
            if (format.callChangeListener(choice[0])) format.setValue(choice[0]);
            settings.finish();
            controller.restart().resume();
            idle();
            ViewGroup list = main.findViewById(R.id.foodList);
            // Forced layout so the list has a first row to read.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
            assertEquals(choice[1], ((TextView) list.getChildAt(0).findViewById(R.id.foodDate)).getText().toString());
        }
    }

    @Test
    public void anonymousUserSeesVersionAndSignsInFromSettings() {
        signIn();
        PreferenceFragmentCompat f = open();
        assertEquals("2.0.0", pref(f, R.string.pref_version_key).getSummary());
        Preference signIn = pref(f, R.string.pref_signin_key);
        assertEquals(f.getString(R.string.pref_signin_title_anon), signIn.getTitle());
        assertEquals(f.getString(R.string.pref_signin_summary_anon), signIn.getSummary());

        // An anonymous user's row starts the main screen's login prompt, compared by URI form, and
        // closes settings.
        Intent started = click(f, R.string.pref_signin_key);
        assertEquals(MainActivity.getLoginPromptIntent(settings).toUri(0), started.toUri(0));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void googleUserSeesEmailAndSignInRowDoesNothing() {
        String claims = "{\"sub\":\"1\",\"email\":\"a@b.c\"}";
        // The token's middle part carries an email claim, which becomes the row title with no
        // summary.
        String jwt = "x." + Base64.encodeToString(claims.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".y";
        FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(jwt, null));
        PreferenceFragmentCompat f = open();
        Preference signIn = pref(f, R.string.pref_signin_key);
        assertEquals("a@b.c", signIn.getTitle());
        assertNull(signIn.getSummary());

        // For a Google user the row starts nothing and settings stays open.
        assertNull(click(f, R.string.pref_signin_key));
        assertFalse(settings.isFinishing());
    }

    @Test
    public void helpOpensEmailChooser() {
        Intent chooser = click(open(), R.string.pref_help_key);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps a send intent, whose address and subject are checked.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"freezly.help@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Freezly help - version 2.0.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void privacyOpensPrivacyScreen() {
        Intent started = click(open(), R.string.pref_privacy_key);
        // The privacy screen built from the started intent shows the privacy_text string.
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, started).setup().get();
        assertEquals(context().getString(R.string.privacy_text),
                ((TextView) privacy.findViewById(R.id.privacy_text)).getText().toString());
    }
}

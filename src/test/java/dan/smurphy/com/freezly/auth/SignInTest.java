/*
 * Robolectric tests for the intro and the sign-in screen, each starting from AppTest's fresh
 * server and sign-in service. open, tap and pick drive SignInActivity: tap starts the Google
 * picker and pick feeds it a result. Dismissing or going back signs in anonymously. A Google
 * account is either linked to the anonymous user or, if it already exists, becomes the user and
 * takes in the anonymous user's groups. give writes groups under a uid and groups reads them back
 * sorted, so merges can be compared as lists. Other tests cover a leftover anonymous id in the
 * preferences, a failed sign-in, a cancelled picker and the existing-user text.
 */
package dan.smurphy.com.freezly.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import dan.smurphy.com.freezly.AppTest;
import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.intro.IntroActivity;
import dan.smurphy.com.freezly.utilities.FirebaseRef;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class SignInTest extends AppTest {

    /**
     * The file whose flags signIn and assertEnded check.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences("firstTimePref", 0);
    }

    private static FirebaseUser user() {
        return FirebaseAuth.getInstance().getCurrentUser();
    }

    /**
     * setup() runs create, start and resume, so the screen is fully shown.
     */
    private static SignInActivity open(boolean newFeature) {
        return Robolectric.buildActivity(SignInActivity.class, SignInActivity.Companion.getIntent(newFeature, context())).setup().get();
    }

    /**
     * The idle runs any work the click posted to the main looper before the test looks.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /** Opens the screen and taps Google sign-in (the SignInButton's inner button), which opens the picker. */
    private static SignInActivity tap() {
        SignInActivity a = open(false);
        ((ViewGroup) a.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        idle();
        return a;
    }

    /** Hands the picker's result back, as the picker would. */
    private static SignInActivity pick(SignInActivity a, int code, Intent data) {
        // The last started activity is the picker; its result goes back to the screen as if the
        // picker had returned.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), code, data);
        idle();
        return a;
    }

    /** The picker's result for a Google account whose id token holds the id and email. */
    private static Intent account(String id) {
        String email = id + "@mail.com";
        String token = "x." + Base64.getUrlEncoder().encodeToString(("{\"sub\":\"" + id + "\",\"email\":\"" + email + "\"}").getBytes()) + ".y";
        return new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.zaa(id, token, email, null, null, null, null, 0L, id, new HashSet<>()));
    }

    /**
     * One pushed child per group value, so the same name given twice makes two children.
     */
    private static void give(String uid, String... groups) {
        for (String g : groups) FirebaseRef.getUserGroupRef(uid).push().setValue(g);
        idle();
    }

    private static List<Object> groups(String uid) {
        // Values only, sorted naturally, so push-key order does not matter.
        List<Object> list = new ArrayList<>(((Map<?, ?>) read("users/" + uid + "/groups").getValue()).values());
        list.sort(null);
        return list;
    }

    private static String text(Activity a) {
        return ((TextView) a.findViewById(R.id.sign_in_text)).getText().toString();
    }

    /**
     * Both flags must be recorded false. The file is then cleared so the next run of the intro
     * starts from scratch.
     */
    private static void assertEnded(Activity intro) {
        assertTrue(intro.isFinishing());
        assertFalse(prefs().getBoolean("firstTimeLaunch", true));
        assertFalse(prefs().getBoolean("googleSignIn", true));
        prefs().edit().clear().commit();
    }

    @Test
    public void introPagesNextDoneAndSkip() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        ViewPager pager = intro.findViewById(R.id.introViewpager);
        ViewGroup dots = intro.findViewById(R.id.buttonHolder);
        TextView next = intro.findViewById(R.id.nextButton);
        // Four pages, with one dot per page.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(4, dots.getChildCount());

        // The arrow moves to page 1. That page's dot is at 0.8 and the others drop to 0.3.
        click(intro, R.id.intro_arrow);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(0.8f, dots.getChildAt(1).getAlpha(), 0);
        assertEquals(0.3f, dots.getChildAt(0).getAlpha(), 0);
        click(intro, R.id.nextButton);
        // Page 2 still reads NEXT; page 3, the last, reads DONE.
        assertEquals("NEXT", next.getText().toString());
        click(intro, R.id.nextButton);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("DONE", next.getText().toString());
        // Reaching the last page does not end the intro; only pressing DONE does.
        assertFalse(intro.isFinishing());
        click(intro, R.id.nextButton);
        assertEnded(intro);

        intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Skip ends the intro from the first page, with the same flags.
        click(intro, R.id.skipButton);
        assertEnded(intro);
    }

    @Test
    public void dismissOrBackSignsInAnonymously() throws Exception {
        SignInActivity a = open(false);
        assertEquals(context().getString(R.string.google_signin_body), text(a));
        click(a, R.id.dismiss_button);
        assertTrue(a.isFinishing());
        // A null email means the user is anonymous.
        assertEquals(null, user().getEmail());

        // Clears the first sign-in so the back press starts signed out.
        resetServer();
        a = open(false);
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());
        assertEquals(null, user().getEmail());
    }

    @Test
    public void turnWhileSigningInAnonymouslyKeepsTheNewScreen() {
        // Built without extras. The dismiss tap's anonymous sign-in is still pending when the
        // screen is recreated.
        ActivityController<SignInActivity> c = Robolectric.buildActivity(SignInActivity.class).setup();
        c.get().findViewById(R.id.dismiss_button).performClick();
        c.recreate();
        idle();
        // The recreated screen stays open, and a second dismiss closes it.
        assertFalse(c.get().isFinishing());
        click(c.get(), R.id.dismiss_button);
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void googleSignInSignsInLinksOrMerges() {
        // With no user, Google sign-in creates user g1.
        assertTrue(pick(tap(), Activity.RESULT_OK, account("g1")).isFinishing());
        String g1 = user().getUid();
        assertEquals("g1@mail.com", user().getEmail());

        String anon = signIn();
        give(anon, "a");
        // An anonymous user with group a picks the new account g2. The account is linked: the uid
        // stays the anonymous one, the email becomes g2's and the groups stay as they were.
        assertTrue(pick(tap(), Activity.RESULT_OK, account("g2")).isFinishing());
        assertEquals(anon, user().getUid());
        assertEquals("g2@mail.com", user().getEmail());
        assertEquals(List.of("a"), groups(anon));

        // g1 already has a and c, and a new anonymous user has a and b. Signing in as g1 switches
        // to g1's uid and merges to a, b, c, with the shared a kept once.
        give(g1, "a", "c");
        give(signIn(), "a", "b");
        assertTrue(pick(tap(), Activity.RESULT_OK, account("g1")).isFinishing());
        assertEquals(g1, user().getUid());
        assertEquals(List.of("a", "b", "c"), groups(g1));

        signIn(); // an anonymous user without groups: the merge still ends
        assertTrue(pick(tap(), Activity.RESULT_OK, account("g1")).isFinishing());
        // The merge with no groups leaves g1's list as it was.
        assertEquals(List.of("a", "b", "c"), groups(g1));
    }

    @Test
    public void leftoverAnonymousAccountIsMigratedOnce() {
        String uid = signIn();
        // The leftover account "old" holds group x, and its id is stored under anonAccountId.
        give("old", "x");
        prefs().edit().putString("anonAccountId", "old").commit();
        // Run twice: the first run moves x to the current user and the second must not add it
        // again.
        for (int i = 0; i < 2; i++) {
            SignInActivity a = open(false);
            click(a, R.id.dismiss_button);
            assertTrue(a.isFinishing());
        }
        assertEquals(List.of("x"), groups(uid));
        // After the migration, the stored id is left empty.
        assertEquals("", prefs().getString("anonAccountId", null));
    }

    @Test
    public void failureShowsReasonAndCancelGivesButtonsBack() {
        // A status with code 7 and message "Network down" shows in the dialog body as "7: Network
        // down".
        SignInActivity a = pick(tap(), Activity.RESULT_OK, new Intent().putExtra("googleSignInStatus", new Status(7, "Network down")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(context().getString(R.string.google_signin_error_body, "7: Network down"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The neutral button closes the screen, leaving the user signed in anonymously.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertTrue(a.isFinishing());
        assertEquals(null, user().getEmail());

        a = tap();
        View progress = a.findViewById(R.id.sign_in_progress);
        // While the picker is open, the progress shows and dismiss is ignored.
        assertEquals(View.VISIBLE, progress.getVisibility());
        click(a, R.id.dismiss_button);
        assertFalse(a.isFinishing());
        pick(a, Activity.RESULT_CANCELED, null);
        // A cancelled pick hides the progress, and dismiss works again.
        assertEquals(View.INVISIBLE, progress.getVisibility());
        click(a, R.id.dismiss_button);
        assertTrue(a.isFinishing());
    }

    @Test
    public void newFeatureShowsTheExistingUserText() {
        // open(true) shows the text for existing users in place of the normal body.
        assertEquals(context().getString(R.string.google_signin_body_existing), text(open(true)));
    }
}

/*
 * Robolectric tests for the main freezer screen. They cover the first launch through intro and
 * sign-in, adding, editing and deleting items through the entry dialog, the sort cycle, and theme
 * colours on the toolbar and rows. They also cover switching, creating, joining and removing
 * groups, the add button's scroll behaviour, and moving an anonymous user to Google sign-in. Data
 * is written straight to Firebase through FirebaseRef, and the views are checked after layout()
 * forces a fixed-size layout so that list rows exist. Started activities are caught through the
 * shadow, built and driven by hand where a flow needs them, and comeBack() then returns the main
 * screen to the foreground.
 */
package dan.smurphy.com.freezly.main;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.*;
import static java.time.Duration.ofSeconds;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;

import dan.smurphy.com.freezly.AppTest;
import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.auth.SignInActivity;
import dan.smurphy.com.freezly.groupdetail.GroupDetailActivity;
import dan.smurphy.com.freezly.intro.IntroActivity;
import dan.smurphy.com.freezly.preferences.FreezlyPreferencesActivity;
import dan.smurphy.com.freezly.search.SearchActivity;
import dan.smurphy.com.freezly.utilities.FirebaseRef;
import dan.smurphy.com.freezly.valueobjects.FreezerItem;
import dan.smurphy.com.freezly.valueobjects.GroupData;
import dan.smurphy.com.freezly.valueobjects.GroupMetaData;

import java.util.Base64;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTest {

    private ActivityController<MainActivity> ctl;
    private MainActivity main;
    private Dialog dialog;
    /**
     * Signed-in user's id; group() links new groups to this user only when it is set.
     */
    private String uid;

    private void start(Intent intent) {
        ctl = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = ctl.get();
        layout();
    }

    /**
     * Runs the stop and restart path that happens when another activity finishes, then lays out
     * again before the checks.
     */
    private void comeBack() {
        ctl.pause().stop().restart().resume();
        layout();
    }

    /**
     * Measures and lays out the whole window at 480×2000 so the RecyclerView binds its view
     * holders; without this, row() finds nothing. idle() runs on both sides so updates reach the
     * views and work posted during layout also runs.
     */
    private void layout() {
        idle();
        View root = main.getWindow().getDecorView();
        root.measure(makeMeasureSpec(480, EXACTLY), makeMeasureSpec(2000, EXACTLY));
        root.layout(0, 0, 480, 2000);
        idle();
    }

    /**
     * Takes the next started intent and fails unless it targets the given class; the intent is
     * returned so its extras can be checked or used to build that activity.
     */
    private Intent started(Class<?> type) {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    // A group of the user (nobody's while uid is null)
    private String group(String name, String key, int theme) {
        // push() makes a new child key, which becomes the group id that the meta is written under.
        String id = FirebaseRef.getGroupRef().push().getKey();
        FirebaseRef.getGroupMetaRef(id).setValue(new GroupMetaData(name, key, theme));
        // With no uid the group belongs to no user, so it can only be reached by joining with its
        // name and key.
        if (uid != null) FirebaseRef.getUserGroupRef(uid).push().setValue(id);
        return id;
    }

    private String home(int theme) {
        uid = signIn();
        return group("Home", "k", theme);
    }

    private void item(String group, String name, long date, boolean dateActive) {
        FirebaseRef.getGroupFoodsRef(group).push().setValue(new FreezerItem(name, "", date, dateActive));
    }

    private Spinner spinner() {
        return main.findViewById(R.id.groupSpinner);
    }

    private String groups() {
        String names = "";
        // Comma-terminated spinner names, for example "Home,Work,"; an empty spinner gives "".
        for (int i = 0; i < spinner().getCount(); i++) names += ((GroupData) spinner().getItemAtPosition(i)).getName() + ",";
        return names;
    }

    private int userGroups() {
        // Counts the entries in the user's group list; this needs the node to exist, because a
        // null value throws.
        return ((Map<?, ?>) read("users/" + uid + "/groups").getValue()).size();
    }

    private View row(int position) {
        // Only works for laid-out positions, which is why rows() calls layout() first.
        return ((RecyclerView) main.findViewById(R.id.foodList)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Food names in adapter order, comma-terminated, so the checks also cover the order.
     */
    private String rows() {
        String names = "";
        layout();
        for (int i = 0; i < ((RecyclerView) main.findViewById(R.id.foodList)).getAdapter().getItemCount(); i++)
            names += text(row(i), R.id.foodText) + ",";
        return names;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int colour(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private boolean emptyShown() {
        return main.findViewById(R.id.emptyView).isShown();
    }

    private void menu(int id) {
        // Passes the toolbar menu item straight to onOptionsItemSelected, as a tap on it would.
        main.onOptionsItemSelected(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(id));
        idle();
    }

    private void dialog(String tag) {
        idle();
        // Finds the DialogFragment by tag after pending work has run and keeps its Dialog for
        // click() and type().
        dialog = ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void click(int id) {
        dialog.findViewById(id).performClick();
        layout();
    }

    private void type(int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    @Test
    public void startGoesThroughIntroAndSignInToDefaultGroup() {
        // Skipping the intro leads to sign-in with the new-feature flag false; dismissing it
        // leaves one empty default group, "My Freezer".
        start(null);
        Robolectric.buildActivity(IntroActivity.class, started(IntroActivity.class)).setup().get()
                .findViewById(R.id.skipButton).performClick();
        comeBack();
        Intent next = started(SignInActivity.class);
        assertFalse(next.getBooleanExtra(SignInActivity.NEW_FEATURE, true));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        signIn.findViewById(R.id.dismiss_button).performClick();
        idle();
        comeBack();
        assertEquals("My Freezer", ((TextView) spinner().getSelectedView()).getText().toString());
        assertEquals(1, spinner().getCount());
        assertTrue(emptyShown());
    }

    @Test
    public void addEditDeleteItemButNotWithoutName() {
        String foods = "groups/" + home(1) + "/foods";
        start(null);
        main.findViewById(R.id.addButton).performClick();
        dialog("new_entry");
        // Done with no name must write nothing.
        click(R.id.doneButton);
        assertNull(read(foods).getValue());
        type(R.id.foodItem, "Peas");
        click(R.id.dateBox);
        dialog("date_picker");
        ((DatePickerDialog) dialog).updateDate(2020, 0, 15);
        ((DatePickerDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        dialog("new_entry");
        click(R.id.doneButton);
        // Path prefix of the one stored item, used to check its fields after the edit.
        String at = foods + "/" + read(foods).getChildren().iterator().next().getKey() + "/";
        assertEquals("Peas,", rows());
        assertEquals("01/15/20", text(row(0), R.id.foodDate));

        row(0).performClick();
        dialog("new_entry");
        assertEquals("Peas", text(dialog.getWindow().getDecorView(), R.id.foodItem));
        type(R.id.foodItem, "Beans");
        // Switching the date off is saved as dateActive false; comeBack() before Done means the
        // edit must survive the screen being stopped and resumed.
        click(R.id.dateToggleSwitch);
        comeBack();
        click(R.id.doneButton);
        assertEquals("Beans", read(at + "foodItem").getValue());
        assertEquals(false, read(at + "dateActive").getValue());
        assertEquals("Beans,", rows());

        row(0).performClick();
        dialog("new_entry");
        click(R.id.deleteButton);
        // Deleting the only item removes the whole foods node, and the empty view shows again.
        assertNull(read(foods).getValue());
        assertEquals("", rows());
        assertTrue(emptyShown());
    }

    @Test
    public void sortCyclesFourModesFromStoredOne() {
        String home = home(1);
        item(home, "A", 3000, true);
        item(home, "b", 1000, true);
        item(home, "C", 2000, true);
        // The stored sort mode 3 is where the cycle starts; four presses go through every mode and
        // back to it.
        context().getSharedPreferences("firstTimePref", 0).edit().putInt("sort_preference", 3).commit();
        start(null);

        String orders = rows() + icon();
        for (int i = 0; i < 4; i++) {
            menu(R.id.action_sort);
            orders += " " + rows() + icon();
        }
        // Dates are A 3000, b 1000 and C 2000, so the orders run newest first (A,C,b), names A–Z
        // ignoring case (A,b,C), names Z–A (C,b,A), oldest first (b,C,A), then newest first again.
        // Each order is paired with the icon shown after that press.
        assertEquals("A,C,b," + R.drawable.ic_time_up + " A,b,C," + R.drawable.ic_az_down + " C,b,A," + R.drawable.ic_az_up
                + " b,C,A," + R.drawable.ic_time_down + " A,C,b," + R.drawable.ic_time_up, orders);
    }

    /**
     * Resource id the sort icon was made from, so each mode's icon is compared by id.
     */
    private int icon() {
        return shadowOf(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sort).getIcon()).getCreatedFromResId();
    }

    @Test
    public void rowColoursFollowThemeAndSortAndOffDatesHide() {
        String home = home(2);
        item(home, "A", 1000, true);
        item(home, "B", 2000, false);
        start(null);
        assertEquals("A,B,", rows());
        // Theme 2 gives the first row gradient_blue_1 and the second row a different colour.
        int first = colour(row(0)), second = colour(row(1));
        assertEquals(main.getColor(R.color.gradient_blue_1), first);
        assertNotEquals(first, second);
        assertTrue(row(0).findViewById(R.id.foodDate).isShown());
        // An item with dateActive false hides both its date text and the date symbol.
        assertFalse(row(1).findViewById(R.id.foodDate).isShown() || row(1).findViewById(R.id.dateSymbol).isShown());

        // After the sort swaps A and B, the colours stay with the positions, not with the items.
        menu(R.id.action_sort);
        assertEquals("B,A,", rows());
        assertEquals(second, colour(row(0)));
        assertEquals(first, colour(row(1)));
    }

    @Test
    public void switchGroupShowsItsItemsThemeDetailAndChanges() {
        item(home(1), "Peas", 1000, true);
        String work = group("Work", "k", 3);
        start(null);
        assertEquals("Home,Work,", groups());
        assertEquals("Peas,", rows());

        // Work first shows an empty list; an item added afterwards appears with no restart, so the
        // list follows the selected group's data.
        spinner().setSelection(1);
        layout();
        assertTrue(emptyShown());
        item(work, "Ham", 1000, true);
        assertEquals("Ham,", rows());
        assertFalse(emptyShown());
        // Theme 3 gives gradient_green_5 on the toolbar and gradient_green_1 on the first row.
        assertEquals(main.getColor(R.color.gradient_green_5), colour(main.findViewById(R.id.toolbar)));
        assertEquals(main.getColor(R.color.gradient_green_1), colour(row(0)));
        menu(R.id.action_search);
        started(SearchActivity.class);
        menu(R.id.action_settings);
        started(FreezlyPreferencesActivity.class);
        menu(R.id.action_group_detail);
        // Group detail opens on the selected group, passed in the "group_id" extra.
        assertEquals(work, started(GroupDetailActivity.class).getStringExtra("group_id"));

        // The name and theme are changed directly in the database, and both show after the screen
        // returns: the name "Garage" and theme 2's blue colours.
        FirebaseRef.getGroupNameRef(work).setValue("Garage");
        FirebaseRef.getGroupThemeRef(work).setValue(2);
        comeBack();
        assertEquals("Home,Garage,", groups());
        assertEquals(main.getColor(R.color.gradient_blue_5), colour(main.findViewById(R.id.toolbar)));
        assertEquals(main.getColor(R.color.gradient_blue_1), colour(row(0)));
    }

    @Test
    public void removedGroupsDropFromSpinnerKeepingChosenOne() {
        String a = home(1), b = group("B", "k", 1);
        item(b, "Beans", 1000, true);
        item(group("C", "k", 1), "Corn", 1000, true);
        start(null);
        // B is selected at index 1; deleting A must keep B selected, now at index 0.
        spinner().setSelection(1);
        layout();

        new GroupHelper(uid).deleteGroup(a);
        layout();
        assertEquals("B,C,", groups());
        assertEquals(0, spinner().getSelectedItemPosition());
        assertEquals("Beans,", rows());

        // Deleting the selected group B moves the selection to the only group left, C.
        new GroupHelper(uid).deleteGroup(b);
        layout();
        assertEquals("C,", groups());
        assertEquals("Corn,", rows());
    }

    @Test
    public void lastGroupDeletedAfterTurnGetsOneDefault() {
        uid = signIn();
        start(null);
        // recreate() rebuilds the activity before the last group is deleted; the user must still
        // end up with exactly one default group.
        ctl.recreate();
        main = ctl.get();
        layout();
        new GroupHelper(uid).deleteGroup(((GroupData) spinner().getSelectedItem()).getGroupId());
        layout();
        assertEquals(1, userGroups());
        assertEquals("My Freezer,", groups());
    }

    @Test
    public void newGroupAndJoinOnlyWhenNameAndKeyMatch() {
        // Unowned group made before home() sets uid, so it exists only to be joined.
        group("Shared", "K9x", 3);
        home(1);
        start(null);
        menu(R.id.action_new_group);
        dialog("new_group");
        type(R.id.dialogUsername, "Garage");
        click(R.id.doneButton);
        assertEquals("Home,Garage,", groups());

        menu(R.id.action_join_group);
        dialog("join_group");
        type(R.id.dialogUsername, "Shared");
        type(R.id.dialogPassword, "nope");
        // A wrong key adds nothing, clears both fields and shows a not-found snackbar inside the
        // dialog.
        click(R.id.doneButton);
        assertEquals("Home,Garage,", groups());
        assertEquals(2, userGroups());
        View view = dialog.getWindow().getDecorView();
        assertEquals("", text(view, R.id.dialogUsername) + text(view, R.id.dialogPassword));
        assertEquals(main.getString(R.string.join_group_not_found_message), text(view, R.id.snackbar_text));

        // Name and key match ignoring case: "shared" with "k9X" joins "Shared" with "K9x".
        type(R.id.dialogUsername, "shared");
        type(R.id.dialogPassword, "k9X");
        click(R.id.doneButton);
        assertEquals("Home,Garage,Shared,", groups());

        // Cancelled while the lookup runs: the dialog is gone when the result arrives
        group("Attic", "a1", 2);
        menu(R.id.action_join_group);
        dialog("join_group");
        type(R.id.dialogUsername, "Attic");
        type(R.id.dialogPassword, "a1");
        // Done and Cancel are clicked with no idle between them, so the lookup result arrives
        // after the dialog is gone and the join must still complete.
        dialog.findViewById(R.id.doneButton).performClick();
        dialog.findViewById(R.id.cancelButton).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        layout();
        assertEquals("Home,Garage,Shared,Attic,", groups());
    }

    @Test
    public void addButtonHidesOnScrollDownAndShowsOnScrollUp() {
        signIn();
        start(null);
        View list = main.findViewById(R.id.foodList), add = main.findViewById(R.id.addButton);
        CoordinatorLayout coordinator = (CoordinatorLayout) add.getParent();

        // A nested scroll of 40 pixels down hides the add button and 40 up shows it again; idleFor
        // lets each animation finish.
        coordinator.onStartNestedScroll(list, list, View.SCROLL_AXIS_VERTICAL, 0);
        coordinator.onNestedScroll(list, 0, 40, 0, 0, 0);
        shadowOf(getMainLooper()).idleFor(ofSeconds(1));
        assertEquals(View.INVISIBLE, add.getVisibility());
        coordinator.onNestedScroll(list, 0, -40, 0, 0, 0);
        shadowOf(getMainLooper()).idleFor(ofSeconds(1));
        assertTrue(add.isShown());
    }

    @Test
    public void loginPromptSignsInAndShowsTheAccountGroups() throws Exception {
        // A three-part token whose middle part is URL-safe base64 of a JSON object with a "sub"
        // claim; signing in with it gives the uid that "Work" is linked to.
        String token = "x." + Base64.getUrlEncoder().encodeToString("{\"sub\":\"g1\"}".getBytes()) + ".x";
        uid = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential(token, null)).getResult().getUser().getUid();
        group("Work", "k", 2);
        // A user from before sign-in existed
        context().getSharedPreferences("firstTimePref", 0).edit().putBoolean("firstTimeLaunch", false).commit();
        FirebaseAuth.getInstance().signInAnonymously();
        start(null);

        // The login prompt intent leads to sign-in with the new-feature flag true.
        start(MainActivity.getLoginPromptIntent(context()));
        Intent next = started(SignInActivity.class);
        assertTrue(next.getBooleanExtra(SignInActivity.NEW_FEATURE, false));
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        ((ViewGroup) signIn.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        shadowOf(signIn).receiveResult(shadowOf(signIn).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount",
                GoogleSignInAccount.zaa("1", token, null, null, null, null, null, 0L, "x", new HashSet<>())));
        idle();
        comeBack();
        // After the Google sign-in the list shows that account's "Work" group, followed by "My
        // Freezer".
        assertEquals("Work,My Freezer,", groups());
    }
}

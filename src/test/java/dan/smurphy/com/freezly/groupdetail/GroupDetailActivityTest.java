/*
 * Robolectric tests for the group detail screen, run against one group named "Chest" that a
 * signed-in user adds before each test. Each test opens the activity on that group's id, drives it
 * with taps, editor actions or outside database changes, and then checks both the views and the
 * values stored under the group's meta node. tap() advances the main looper by half a second after
 * each click, so button animations have settled before anything is asserted.
 */
package dan.smurphy.com.freezly.groupdetail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import dan.smurphy.com.freezly.AppTest;
import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.main.GroupHelper;
import dan.smurphy.com.freezly.preferences.FreezlyPreferencesActivity;
import dan.smurphy.com.freezly.utilities.FirebaseRef;
import dan.smurphy.com.freezly.utilities.ThemeManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class GroupDetailActivityTest extends AppTest {
    /**
     * Key of the group made in addGroup; every test opens the screen on it and reads its meta
     * fields.
     */
    private String id;
    private ActivityController<GroupDetailActivity> c;
    private GroupDetailActivity a;

    @Before
    public void addGroup() {
        new GroupHelper(signIn()).addGroup("Chest", 1);
        idle();
        // Takes the first child of "groups" as the id, which is only right because addGroup made
        // the only group there.
        id = read("groups").getChildren().iterator().next().getKey();
    }

    private void open() {
        // setup() runs the full create, start, resume and visible cycle in one call.
        c = Robolectric.buildActivity(GroupDetailActivity.class, GroupDetailActivity.Companion.create(context(), id)).setup();
        a = c.get();
        idle();
    }

    /**
     * The generic return type lets callers assign to EditText, View or ViewGroup without a cast; a
     * wrong type fails with ClassCastException at the assignment.
     */
    private <T extends View> T v(int viewId) {
        return a.findViewById(viewId);
    }

    /** Taps a view and lets its button animations finish. */
    private void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * For example, meta("name") reads groups/<id>/meta/name; the result is null when that field is
     * absent.
     */
    private Object meta(String key) {
        return read("groups/" + id + "/meta/" + key).getValue();
    }

    @Test
    public void placeholderKeyShowsLoadingThenGeneratedKey() {
        // Only create() runs here, so the watcher is attached before start and resume can write
        // the key view, and every text shown is captured in order.
        c = Robolectric.buildActivity(GroupDetailActivity.class, GroupDetailActivity.Companion.create(context(), id)).create();
        a = c.get();
        List<String> shown = new ArrayList<>();
        ((TextView) v(R.id.group_key)).addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int i, int j, int k) {}
            public void onTextChanged(CharSequence s, int i, int j, int k) {}
            public void afterTextChanged(android.text.Editable s) { shown.add(s.toString()); }
        });
        c.start().resume().visible();
        idle();

        String key = (String) meta("key");
        // The generated key is "1001-" followed by four lowercase hex digits.
        assertTrue(key, key.matches("1001-[0-9a-f]{4}"));
        // The list must hold exactly two texts: the loading string first, then the stored key, so
        // nothing else appeared in between.
        assertEquals(List.of(a.getString(R.string.group_detail_loading), key), shown);
        assertEquals("Chest", ((TextView) v(R.id.group_name)).getText().toString());
        assertEquals(4097, ((Number) read("key_seed/seed_value").getValue()).intValue());
    }

    @Test
    public void missingKeySeedKeepsThePlaceholderKey() {
        // With the seed node removed before opening, the stored key stays "defaultKey" while the
        // name still loads.
        FirebaseRef.getKeySeedRef().removeValue();
        open();
        assertEquals("defaultKey", meta("key"));
        assertEquals("Chest", ((TextView) v(R.id.group_name)).getText().toString());
    }

    @Test
    public void renameByFinishButtonOrDoneOnlyForValidNames() {
        open();
        EditText name = v(R.id.group_name);
        View finish = v(R.id.finished_editing_button);
        tap(v(R.id.edit_button));
        assertTrue(name.isEnabled());
        // The surrounding spaces check that the saved name is trimmed.
        name.setText("  Deep freeze ");
        tap(finish);
        assertEquals("Deep freeze", meta("name"));
        assertFalse(name.isEnabled());

        tap(v(R.id.edit_button));
        // An empty name and a 21-character name must both disable the finish button at half alpha,
        // and the Done action must not save either.
        for (String bad : new String[]{"", "abcdefghijklmnopqrstu"}) {
            name.setText(bad);
            assertFalse(finish.isEnabled());
            assertEquals(0.5f, finish.getAlpha(), 0);
            name.onEditorAction(EditorInfo.IME_ACTION_DONE);
            idle();
            assertEquals("Deep freeze", meta("name"));
        }
        // Twenty characters is accepted, so 20 is the upper bound; Done saves the name and leaves
        // edit mode.
        name.setText("abcdefghijklmnopqrst");
        assertTrue(finish.isEnabled());
        assertEquals(1f, finish.getAlpha(), 0);
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertEquals("abcdefghijklmnopqrst", meta("name"));
        assertFalse(name.isEnabled());
    }

    @Test
    public void tappedThemeIsStoredSelectedAndShownOnReopen() {
        open();
        ViewGroup frame = v(R.id.theme_frame);
        // Theme number stored for each child of the theme frame; for example, child 3 stores 5 and
        // child 5 stores 4.
        int[] themeOfChild = {1, 2, 3, 5, 6, 4};
        // Children are tapped from last to first so that each tap moves the selection; after each
        // tap only that child is selected.
        for (int child = 5; child >= 0; child--) {
            tap(frame.getChildAt(child));
            assertEquals(themeOfChild[child], ((Number) meta("theme")).intValue());
            for (int i = 0; i < 6; i++) assertEquals(i == child, frame.getChildAt(i).isSelected());
        }
        // Child 3 (theme 5) is left chosen, and the screen is destroyed and reopened so the
        // selection must come back from storage.
        tap(frame.getChildAt(3));
        c.pause().stop().destroy();
        open();
        frame = v(R.id.theme_frame);
        assertTrue(frame.getChildAt(3).isSelected());
        assertFalse(frame.getChildAt(0).isSelected());
        // On reopen the toolbar colour is expected to be the third entry of theme 5's colour list.
        int colour = ContextCompat.getColor(a, ThemeManager.getThemeColours(5, a)[2]);
        assertEquals(colour, ((ColorDrawable) v(R.id.toolbar).getBackground()).getColor());
    }

    @Test
    public void deleteOffersCancelAndConfirm() {
        open();
        View delete = v(R.id.delete_button), confirm = v(R.id.delete_button_confirm), cancel = v(R.id.delete_button_cancel);
        // Delete swaps itself for the cancel and confirm pair; cancel brings it back and removes
        // nothing.
        tap(delete);
        assertEquals(View.GONE, delete.getVisibility());
        assertEquals(View.VISIBLE, cancel.getVisibility());
        tap(cancel);
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals(View.GONE, confirm.getVisibility());
        assertNotNull(meta("name"));

        tap(delete);
        tap(confirm);
        // Confirm removes the whole group node and closes the screen.
        assertNull(read("groups/" + id).getValue());
        assertTrue(a.isFinishing());
    }

    @Test
    public void groupRemovedElsewhereClosesTheScreen() {
        open();
        // The deletion comes through a helper for another user id, so the screen must close
        // because it observes the removal, not because of its own action.
        new GroupHelper("other").deleteGroup(id);
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsUpAndBack() {
        open();
        // Settings starts the preferences activity and leaves this one open; both the home item
        // and back then finish it.
        shadowOf(a).clickMenuItem(R.id.action_settings);
        assertEquals(FreezlyPreferencesActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
        open();
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}

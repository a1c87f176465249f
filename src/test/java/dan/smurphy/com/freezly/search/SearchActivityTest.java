/*
 * Drives the search screen end to end under Robolectric. The setup writes two groups the signed-in
 * user belongs to and one it does not, then opens search from the main screen's menu. Each test
 * types a term, reads the result rows back as text and checks the database. Writes go straight to
 * the database stub, which posts listener events to the main looper, so steps are followed by
 * idle() before views or data are read. shown() flattens the result list into one string of group
 * names, a colour mark and item names, and most assertions compare that string.
 */
package dan.smurphy.com.freezly.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.firebase.database.FirebaseDatabase;

import dan.smurphy.com.freezly.AppTest;
import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.main.MainActivity;
import dan.smurphy.com.freezly.valueobjects.FreezerItem;
import dan.smurphy.com.freezly.valueobjects.GroupMetaData;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class SearchActivityTest extends AppTest {

    private SearchActivity search;

    /**
     * Writes without waiting; unlike RulesTest.put, callers must call idle() themselves before
     * reading the effect.
     */
    private static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    private static void item(String group, String key, String name, String desc) {
        // Each item gets date 0 and the last flag true, so fixtures differ only in name and
        // description; writing to an existing key replaces the item, which the tests use to change
        // data under an open search.
        put("groups/" + group + "/foods/" + key, new FreezerItem(name, desc, 0, true));
    }

    /** Two groups of the user and one of somebody else, opened from the main screen's search entry. */
    @Before
    public void openSearch() {
        String uid = signIn();
        // Home and Work are the user's groups; Other (g3) is not linked to the user, so its Peas
        // must not appear in any result.
        put("groups/g1/meta", new GroupMetaData("Home", "k", 2));
        put("groups/g2/meta", new GroupMetaData("Work", "k", 3));
        put("groups/g3/meta", new GroupMetaData("Other", "k", 4));
        // Fixtures for the term pea: Peas matches by name, Chili only by its description in
        // capitals, Bread not at all, and Pea soup matches in Work.
        item("g1", "a", "Peas", "green");
        item("g1", "b", "Chili", "with PEAS");
        item("g1", "c", "Bread", "white");
        item("g2", "d", "Pea soup", "hot");
        item("g3", "e", "Peas", "");
        put("users/" + uid + "/groups/u1", "g1");
        put("users/" + uid + "/groups/u2", "g2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the main screen's startup work and listener events run before the menu is clicked.
        idle();
        // The menu click only records an intent; that intent is used to build SearchActivity, so
        // it gets whatever extras MainActivity put in it.
        shadowOf(main).clickMenuItem(R.id.action_search);
        search = Robolectric.buildActivity(SearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        idle();
    }

    private void type(String term) {
        ((EditText) search.findViewById(R.id.search_field)).setText(term);
        idle();
    }

    private ViewGroup results() {
        ViewGroup list = search.findViewById(R.id.search_results);
        // The list is measured and laid out at a fixed 480 by 4000 pixels before its children are
        // read, so a list that adds rows only during layout has room for all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** What the results show: each visible group name with its colour, then its items' names. */
    private String shown() {
        StringBuilder text = new StringBuilder();
        ViewGroup list = results();
        // A row whose group name is hidden still adds its item names; a row with neither a visible
        // name nor items adds nothing to the string.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.search_group_name);
            // Appends ':' when the name's colour equals the expected one and '?' otherwise, so a
            // wrong colour fails the string comparison.
            if (name.getVisibility() == View.VISIBLE)
                text.append(name.getText()).append(name.getCurrentTextColor() == colour(name.getText()) ? ":" : "?");
            ViewGroup items = list.getChildAt(i).findViewById(R.id.search_group_items);
            for (int j = 0; j < items.getChildCount(); j++)
                text.append(((TextView) items.getChildAt(j).findViewById(R.id.search_item_name)).getText()).append(';');
        }
        return text.toString();
    }

    private int colour(CharSequence group) {
        // Expects Home in the fifth blue shade and any other group in the fifth green shade,
        // matching themes 2 and 3 from the setup under RulesTest's theme table.
        return ContextCompat.getColor(search, group.toString().equals("Home") ? R.color.gradient_blue_5 : R.color.gradient_green_5);
    }

    private View noResults() {
        return search.findViewById(R.id.search_no_results);
    }

    /** Taps the shown result with this name; returns the dialog it opens. */
    private DialogFragment open(String name) {
        ViewGroup list = results();
        // Every item whose name equals the argument is clicked, not only the first; the tests pick
        // names that appear once in the results.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup items = list.getChildAt(i).findViewById(R.id.search_group_items);
            for (int j = 0; j < items.getChildCount(); j++)
                if (((TextView) items.getChildAt(j).findViewById(R.id.search_item_name)).getText().toString().equals(name))
                    items.getChildAt(j).performClick();
        }
        idle();
        // Gives null if no tap opened a fragment tagged new_entry, and the caller's next dialog
        // access then throws.
        return (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("new_entry");
    }

    private void click(DialogFragment dialog, int id) {
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    @Test
    public void termFindsItemsByNameOrDescriptionPerGroupAndFollowsChanges() {
        // Mixed case still matches. Work, with one match, comes before Home, with two (Peas and
        // Chili), the ascending hit order SearchPresenterTest also checks; Other's Peas is absent.
        type("pEa");
        assertEquals("Work:Pea soup;Home:Peas;Chili;", shown());
        assertEquals(View.GONE, noResults().getVisibility());

        // Rewriting key c turns Bread into a match while the term stays in the field; the list
        // updates without retyping and lists it after Chili.
        item("g1", "c", "Pea bread", "white");
        idle();
        assertEquals("Work:Pea soup;Home:Peas;Chili;Pea bread;", shown());
    }

    @Test
    public void noMatchShowsNoResultsAndClearingClears() {
        // Clearing after a real search must empty the list, not leave the old rows.
        type("pea");
        type("");
        assertEquals("", shown());
        // xyz matches nothing in any group, so the no-results view shows and the list is empty.
        type("xyz");
        assertEquals(View.VISIBLE, noResults().getVisibility());
        assertEquals("", shown());
        type("");
        assertEquals(View.GONE, noResults().getVisibility());

        // A data change while the term is empty must neither bring results back nor show the
        // no-results view.
        item("g2", "d", "Pea soup", "cold");
        idle();
        assertEquals("", shown());
        assertEquals(View.GONE, noResults().getVisibility());
    }

    @Test
    public void tappedResultIsEditedInItsOwnGroup() {
        // soup matches only Pea soup, in Work.
        type("soup");
        DialogFragment dialog = open("Pea soup");
        EditText name = dialog.getDialog().findViewById(R.id.foodItem);
        assertEquals("Pea soup", name.getText().toString());
        assertEquals("hot", ((EditText) dialog.getDialog().findViewById(R.id.foodDesc)).getText().toString());

        name.setText("Bean soup");
        click(dialog, R.id.doneButton);

        // The edit is saved under the item's own group g2 with the same key d, and g1 is checked
        // so a write into the wrong group shows up.
        assertEquals("Bean soup", read("groups/g2/foods/d/foodItem").getValue());
        assertFalse(read("groups/g1/foods/d").exists());
        // Home has no soup item, so only Work is shown, now with the new name.
        assertEquals("Work:Bean soup;", shown());
    }

    @Test
    public void deleteShowsSnackbarWhoseUndoRestoresOnlyTheLastDeletion() {
        // peas matches Peas by name and Chili by description, both in Home.
        type("peas");
        // Deleting goes through the edit dialog's delete button; after the first delete the list
        // drops Peas at once.
        click(open("Peas"), R.id.deleteButton);
        assertFalse(read("groups/g1/foods/a").exists());
        assertEquals("Home:Chili;", shown());
        click(open("Chili"), R.id.deleteButton);
        assertFalse(read("groups/g1/foods/b").exists());

        // The snackbar is looked up in the window's decor view; by now it belongs to the second
        // deletion.
        View bar = search.getWindow().getDecorView();
        assertEquals("Item deleted", ((TextView) bar.findViewById(R.id.snackbar_text)).getText().toString());
        TextView undo = bar.findViewById(R.id.snackbar_action);
        assertEquals("Undo", undo.getText().toString());
        undo.performClick();
        idle();

        // Undo brings back Chili with its description, while Peas, deleted first, stays gone: only
        // the last deletion can be undone.
        assertEquals("with PEAS", read("groups/g1/foods/b/foodDesc").getValue());
        assertFalse(read("groups/g1/foods/a").exists());
        // The restored Chili matches peas again and reappears in the list.
        assertEquals("Home:Chili;", shown());
    }
}

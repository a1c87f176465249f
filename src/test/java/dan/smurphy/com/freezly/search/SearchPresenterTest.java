/*
 * Tests the search presenter without views: it is built with a user id and a callback, started so
 * it loads the user's groups from the database stub, then read through getCount, getName, getTheme
 * and getData. put comes from RulesTest and idles after each write, so counts kept by the callback
 * can be checked right after a write.
 */
package dan.smurphy.com.freezly.search;

import static dan.smurphy.com.freezly.utilities.RulesTest.m;
import static dan.smurphy.com.freezly.utilities.RulesTest.put;
import static org.junit.Assert.*;

import dan.smurphy.com.freezly.AppTest;
import java.util.*;
import org.junit.Test;

public class SearchPresenterTest extends AppTest {

    @Test
    public void matchesAnyCaseSortsByHitsUndoesLastDeletion() {
        // Only g1 gets meta; g2 and g3 have none and are expected as My Freezly with theme 1.
        put("users/u/groups", m("p1", "g1", "p2", "g2", "p3", "g3"));
        put("groups/g1", m("meta", m("name", "One", "theme", 4), "foods",
                m("a", f("Peas"), "b", m("foodItem", "Chips", "foodDesc", "with PEAS"))));
        put("groups/g2/foods", m("c", f("peas pie")));
        put("groups/g3/foods", m("d", f("Bread")));
        var seen = new ArrayList<String>();
        var p = new SearchPresenter("u", new SearchPresenter.SearchCallback() {
            public void searchComplete() { }
            public void showNoResults(boolean b) { seen.add("none" + b); }
            public void showSnackbar() { seen.add("snack"); }
        });
        p.onStart();
        idle();
        p.search("zzz");
        assertEquals("One4[]My Freezly1[]My Freezly1[]", shown(p));
        // Spaces are trimmed and case ignored: g3 has no hit, g2 one, g1 two (Peas by name, Chips
        // by description), so groups come out in ascending hit count; with zxz-style misses above
        // they kept the order g1, g2, g3.
        p.search(" PeAs ");
        assertEquals("My Freezly1[]My Freezly1[peas pie c]One4[Peas a, Chips b]", shown(p));
        p.deleteItem("a");
        idle();
        p.deleteItem("c");
        idle();
        // Undo restores c, the last deletion, and not a.
        p.onUndo();
        idle();
        assertNull(read("groups/g1/foods/a").getValue());
        assertEquals("peas pie", read("groups/g2/foods/c/foodItem").getValue());
        assertEquals("[nonetrue, nonefalse, snack, nonefalse, snack, nonefalse, nonefalse]", seen.toString());
    }

    @Test
    public void stoppedOrLeftGroupsNoLongerRerunTheSearch() {
        put("users/u/groups", m("p1", "g1"));
        int[] runs = {0};
        var p = new SearchPresenter("u", new SearchPresenter.SearchCallback() {
            public void searchComplete() { runs[0]++; }
            public void showNoResults(boolean b) { }
            public void showSnackbar() { }
        });
        p.onStart();
        idle();
        // Stopping and starting again must leave one set of listeners, so the single write below
        // counts exactly one run; leaving g1 and then stopping each end the reruns.
        p.onStop();
        p.onStart();
        idle();
        runs[0] = 0;
        put("groups/g1/foods/a", f("Peas"));
        assertEquals(1, runs[0]);
        put("users/u/groups/p1", null);
        put("groups/g1/foods/b", f("Ham"));
        p.onStop();
        put("groups/g1/foods/c", f("Corn"));
        assertEquals(1, runs[0]);
    }

    private static Object f(String name) {
        return m("foodItem", name, "foodDesc", "");
    }

    private static String shown(SearchPresenter p) {
        String s = "";
        for (int i = 0; i < p.getCount(); i++) s += p.getName(i) + p.getTheme(i) + p.getData(i);
        return s;
    }
}

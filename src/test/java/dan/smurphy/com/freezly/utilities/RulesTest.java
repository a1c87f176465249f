/*
 * Checks the app's small rule helpers in isolation: name and date sorting, the sort-mode cycle and
 * its icons, theme colour tables and gradients, date formatting by preference, and the two
 * database listeners that turn snapshots into items and group data. m and put are shared with
 * other tests: m builds a map from alternating keys and values, and put writes through the
 * database stub and then idles so listener callbacks have run before the next line.
 */
package dan.smurphy.com.freezly.utilities;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.preference.PreferenceManager;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import com.google.firebase.database.FirebaseDatabase;
import dan.smurphy.com.freezly.*;
import dan.smurphy.com.freezly.eventlisteners.*;
import dan.smurphy.com.freezly.valueobjects.*;
import java.util.*;
import org.junit.Test;

public class RulesTest extends AppTest {

    public static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        // Pairs are read two at a time: an odd count throws ArrayIndexOutOfBoundsException, a
        // non-String key throws ClassCastException, and a repeated key keeps its last value.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static void put(String path, Object v) {
        FirebaseDatabase.getInstance().getReference(path).setValue(v);
        idle();
    }

    @Test
    public void sortsByNameAnyCaseAndByDateBeyondInt() {
        FreezerItem a = new FreezerItem("apple", "", 0, true), b = new FreezerItem("Banana", "", 3_000_000_000L, true);
        Sort.ByDate d = new Sort.ByDate();
        // apple before Banana holds only if case is ignored, since 'B' sorts before 'a' in plain
        // String order.
        assertTrue(new Sort.ByName().compare(a, b) < 0);
        // 3_000_000_000 exceeds Integer.MAX_VALUE: a difference cast to int would turn 0 -
        // 3_000_000_000 into the positive 1_294_967_296, so these checks need a full long
        // comparison.
        assertTrue(d.compare(a, b) < 0);
        assertTrue(d.compare(b, a) > 0);
        assertEquals(0, d.compare(b, b));
    }

    @Test
    public void sortToggleCyclesWithIcons() {
        var p = context().getSharedPreferences("sort", 0);
        var h = new SortHelper(() -> p);
        // A fresh preferences file starts at mode 0.
        assertEquals(0, h.getDefaultSort());
        int[] icons = {R.drawable.ic_az_up, R.drawable.ic_time_down, R.drawable.ic_time_up, R.drawable.ic_az_down};
        // Each call moves to the next mode and returns that mode's icon: 1 is A-Z up, 2 time down,
        // 3 time up, and 3 wraps to 0 with A-Z down.
        for (int i = 0; i < 4; i++) {
            assertEquals(icons[i], h.nextSortingMode());
            assertEquals((i + 1) % 4, h.getDefaultSort());
        }
    }

    @Test
    public void themeColoursUnknownIsPinkAndGradient() {
        // Theme index to colour family; indexes 0 and 7 are expected to fall back to pink.
        String[] names = "pink pink blue green grey orange purple pink".split(" ");
        for (int t = 0; t < 8; t++) {
            int[] ids = ThemeManager.getThemeColours(t, context()), c = ThemeManager.getThemeColourValues(t, context());
            for (int i = 0; i < 8; i++) {
                // Each theme has eight shades, gradient_<family>_1 to _8, and the primary colour
                // is shade 5.
                assertEquals(colour(names[t], i + 1), ids[i]);
                assertEquals(ContextCompat.getColor(context(), ids[i]), c[i]);
            }
            assertEquals(colour(names[t], 5), ThemeManager.getPrimaryColour(t));
        }
        var g = new Gradient(new int[]{Color.BLACK, Color.WHITE, Color.RED});
        // Three stops over a range of 10 sit at 0, 5 and 10; 7.5 is halfway between the second and
        // third, so it must equal white and red blended at 0.5.
        assertEquals(Color.BLACK, g.sample(0, 10));
        assertEquals(Color.WHITE, g.sample(5, 10));
        assertEquals(Color.RED, g.sample(10, 10));
        assertEquals(ColorUtils.blendARGB(Color.WHITE, Color.RED, .5f), g.sample(7.5f, 10));
    }

    private static int colour(String t, int n) {
        // getIdentifier gives 0 for a missing colour name, which then fails the comparison.
        return context().getResources().getIdentifier("gradient_" + t + "_" + n, "color", "dan.smurphy.com.freezly");
    }

    @Test
    public void dateOrderFollowsUkOrUs() {
        var p = PreferenceManager.getDefaultSharedPreferences(context());
        p.edit().putString("pref_date_format", "uk").commit();
        var d = new DateUtil(context());
        long t = new GregorianCalendar(2021, Calendar.MARCH, 4, 12, 0).getTimeInMillis();
        // uk puts day before month (04/03/21); after switching to us the same DateUtil gives
        // 03/04/21, so the preference is read on each call, not at construction.
        assertEquals("04/03/21", d.timeToString(t));
        p.edit().putString("pref_date_format", "us").commit();
        assertEquals("03/04/21", d.timeToString(t));
    }

    @Test
    public void itemsGetKeyAndMissingDateFlagIsActive() {
        var seen = new ArrayList<String>();
        FirebaseRef.getGroupFoodsRef("g").addChildEventListener(new ItemEventListener(new ItemEventListener.DataHandler() {
            public void handleAddition(FreezerItem i) { seen.add("+" + i + i.isDateActive()); }
            public void handleChange(FreezerItem i) { seen.add("~" + i + i.isDateActive()); }
            public void handleDeletion(FreezerItem i) { seen.add("-" + i + i.isDateActive()); }
        }));
        // k1 has no dateActive field and is expected to read as active.
        put("groups/g/foods/k1", m("foodItem", "Peas"));
        put("groups/g/foods/k2", m("foodItem", "Ham", "dateActive", false));
        // Writing one field of k1 is reported as a change carrying the item's key and new name.
        put("groups/g/foods/k1/foodItem", "Beans");
        // Removing k2 reports the deleted item's last data, its false flag included.
        put("groups/g/foods/k2", null);
        assertEquals("[+Peas k1true, +Ham k2false, ~Beans k1true, -Ham k2false]", seen.toString());
    }

    @Test
    public void metaWithoutNameOrKeyIsDeletion() {
        var seen = new ArrayList<String>();
        FirebaseRef.getGroupMetaRef("g").addValueEventListener(new GroupMetaListener("p", "g", new GroupMetaListener.Callback() {
            public void handleGroup(GroupData d) { seen.add(d.getPushId() + d.getGroupId() + d.getName() + d.getKey() + d.getTheme()); }
            public void deleteGroup(String pushId) { seen.add("-" + pushId); }
        }));
        // The first delivery is the empty meta node, reported as deletion of push id p.
        idle();
        // A name and key without a theme give theme -1.
        put("groups/g/meta", m("name", "Home", "key", "K"));
        put("groups/g/meta/theme", 3);
        // Losing the key, or then having a key without a name, counts as deletion again.
        put("groups/g/meta/key", null);
        put("groups/g/meta", m("key", "K"));
        assertEquals("[-p, pgHomeK-1, pgHomeK3, -p, -p]", seen.toString());
    }
}

/*
 * Mirrors the food list of one Firebase group and filters it against a search term for the search
 * screen. The constructor fetches the group's name and theme once and attaches an
 * ItemEventListener to the group's foods. Each addition, change or deletion updates items and then
 * calls Updater.dataUpdated, so the owner reruns its search. search fills results from items, and
 * getData, getResultCount and clearData work on results only. removeListener must be called before
 * the group is dropped, or its callbacks keep arriving.
 */
package dan.smurphy.com.freezly.search;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import dan.smurphy.com.freezly.eventlisteners.ItemEventListener;
import dan.smurphy.com.freezly.utilities.FirebaseRef;
import dan.smurphy.com.freezly.utilities.ThemeManager;
import dan.smurphy.com.freezly.valueobjects.FreezerItem;

import java.util.ArrayList;

class SearchableGroup implements ItemEventListener.DataHandler {
    private String groupId;
    /**
     * Shown until retrieveName receives a non-null name, and kept if the lookup is cancelled or
     * the name is absent.
     */
    private String groupName = "My Freezly";
    private int groupTheme = ThemeManager.DEFAULT_THEME;
    private ArrayList<FreezerItem> items = new ArrayList<>();
    /**
     * Holds the subset of items that matched the last term; getData hands out this list itself, so
     * callers see later searches and clears.
     */
    private ArrayList<FreezerItem> results = new ArrayList<>();
    private Updater updater;
    private ItemEventListener iel;

    SearchableGroup(String key, Updater updater) {
        groupId = key;
        this.updater = updater;
        results = new ArrayList<>();

        iel = new ItemEventListener(this);

        // Name and theme arrive asynchronously, so the getters may return the defaults for a while
        // after construction.
        retrieveName();
        retrieveTheme();
        FirebaseRef.getGroupFoodsRef(key)
                   .addChildEventListener(iel);
    }

    /**
     * The term is compared as given against the lower-cased name and description, so it must
     * already be lower case; an empty term matches every item. For example, "pea" matches "Frozen
     * Peas" through its lowered form "frozen peas".
     */
    public void search(String searchTerm) {
        results.clear();

        for (FreezerItem item : items)
            if (item.getFoodItem().toLowerCase().contains(searchTerm) ||
                    item.getFoodDesc().toLowerCase().contains(searchTerm)) {
                results.add(item);
            }
    }

    /**
     * Uses FreezerItem equality, unlike the containsPushKey overloads, which compare push keys
     * only.
     */
    boolean contains(FreezerItem item) {
        return items.contains(item);
    }

    // Checks whether an item with the same push key as the given item
    // is in the items list. Use it when comparing two arbitrary FreezerItem objects.
    boolean containsPushKey(FreezerItem item) {
        for (FreezerItem i : items)
            if (item.getPushKey().equals(i.getPushKey()))
                return true;

        return false;
    }

    // Compares only the key string to the keys in the items list.
    // use when wanting to find a FreezerItem object previously stored in the dataset.
    boolean containsPushKey(String key) {
        for (FreezerItem item : items)
            if (key.equals(item.getPushKey()))
                return true;

        return false;
    }

    /**
     * Detaches the foods listener, so a group that is dropped no longer reruns the search.
     */
    void removeListener() {
        FirebaseRef.getGroupFoodsRef(groupId).removeEventListener(iel);
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void clearData() {
        results.clear();
    }

    public int getGroupTheme() {
        return groupTheme;
    }

    public ArrayList<FreezerItem> getData() {
        return results;
    }

    public int getResultCount() {
        return results.size();
    }

    private void retrieveName() {
        FirebaseRef.getGroupMetaRef(groupId)
                   .child("name")
                   .addListenerForSingleValueEvent(new ValueEventListener() {
                       @Override
                       public void onDataChange(DataSnapshot dataSnapshot) {
                           String name = dataSnapshot.getValue(String.class);
                           if (name != null) {
                               groupName = name;
                           }
                       }

                       @Override
                       public void onCancelled(DatabaseError databaseError) {
                       }
                   });
    }

    private void retrieveTheme() {
        FirebaseRef.getGroupThemeRef(groupId)
                   .addListenerForSingleValueEvent(new ValueEventListener() {
                       @Override
                       public void onDataChange(DataSnapshot dataSnapshot) {
                           // -1 marks that no theme is stored, which leaves groupTheme at its
                           // default.
                           int theme = -1;

                           if (dataSnapshot.exists())
                               theme = dataSnapshot.getValue(Integer.class);

                           if (theme != -1)
                               groupTheme = theme;
                       }

                       @Override
                       public void onCancelled(DatabaseError databaseError) {
                       }
                   });
    }

    @Override
    public void handleAddition(FreezerItem item) {
        items.add(item);
        updater.dataUpdated();
    }

    @Override
    public void handleChange(FreezerItem item) {
        // If several items share the push key, the last one is replaced; if none does, items is
        // left as is but the search is still rerun.
        int index = -1;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getPushKey().equals(item.getPushKey())) {
                index = i;
            }
        }

        if (index != -1) {
            items.set(index, item);
        }

        updater.dataUpdated();
    }

    @Override
    public void handleDeletion(FreezerItem item) {
        // Removes the first element equal to item under FreezerItem's equals; no push key lookup
        // is done here.
        items.remove(item);
        updater.dataUpdated();
    }

    interface Updater {
        void dataUpdated();
    }
}

package dan.smurphy.com.freezly.search;

import com.google.firebase.database.DataSnapshot;

import dan.smurphy.com.freezly.eventlisteners.UserGroupChildListener;
import dan.smurphy.com.freezly.utilities.FirebaseRef;
import dan.smurphy.com.freezly.valueobjects.FreezerItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Presenter for searching across every group the user belongs to. It holds one SearchableGroup per
 * group id listed under the user's groups node and serves them to the adapter by position.
 */
class SearchPresenter implements SearchableGroup.Updater, ParentSearchAdapter.SearchDataProvider {
    private SearchCallback mCallback;
    private String mSearchTerm;
    private String mUid;
    private GroupListener mGroupListener;
    private ArrayList<SearchableGroup> mSearchableGroups = new ArrayList<>();
    /**
     * Passed to each SearchableGroup so that any change to a group's foods reruns the current
     * search.
     */
    private SearchableGroup.Updater mUpdater = this;
    private UndoItem mUndoItem;

    SearchPresenter(String uid, SearchCallback callback) {
        mUid = uid;
        mCallback = callback;
        mGroupListener = new GroupListener();
    }

    public void search(String searchTerm) {
        // A null or empty term clears the results and mSearchTerm, so a data update from a group
        // (which reruns mSearchTerm) only clears the results until the next term.
        if (searchTerm != null && searchTerm.length() > 0) {
            // Lower-cased because SearchableGroup matches against lower-cased names and
            // descriptions.
            mSearchTerm = searchTerm.trim().toLowerCase();

            // Set the searchable groups to filter through their data.
            for (SearchableGroup group : mSearchableGroups)
                group.search(mSearchTerm);

            // Show the empty state when no group has a matching food.
            if (getCountWithResults() == 0) {
                mCallback.showNoResults(true);
                clearData();
            } else {
                // This reorders mSearchableGroups itself, so adapter positions follow the new
                // order.
                sortResults();
                mCallback.showNoResults(false);
            }

        } else {
            mSearchTerm = null;
            clearData();
        }

        // Reached on every path, including the clearing one, so the view always gets told the
        // search has finished.
        mCallback.searchComplete();
    }

    /**
     * Writes the item under its group's foods at its own push key. If no loaded group holds that
     * push key, nothing is written.
     */
    void submitItem(FreezerItem item) {
        String groupId = getGroupKey(item);

        if (groupId != null)
            FirebaseRef.getGroupFoodsRef(groupId)
                       .child(item.getPushKey())
                       .setValue(item);
    }

    // Determine what fridge the user is trying to delete from
    void deleteItem(String key) {
        String groupId = null;
        FreezerItem item = getItemByPushkey(key);

        // The item comes from the current results, but the group is found through each group's
        // full items list.
        if (item != null)
            groupId = getGroupKey(item);

        if (groupId != null && item != null) {
            FirebaseRef.getGroupFoodsRef(groupId)
                       .child(key)
                       .removeValue();

            // Only the most recent deletion is kept for undo.
            mUndoItem = new UndoItem(item, groupId);
            mCallback.showSnackbar();
        }
    }

    /**
     * Must only follow a deleteItem that removed something, because mUndoItem is null until then.
     * It rewrites the item at its original push key.
     */
    void onUndo() {
        FirebaseRef.getGroupFoodsRef(mUndoItem.getGroupKey())
                   .child(mUndoItem.getItem().getPushKey())
                   .setValue(mUndoItem.getItem());
    }

    void onStart() {
        FirebaseRef.getUserGroupRef(mUid)
                   .addChildEventListener(mGroupListener);
    }

    /**
     * The groups are cleared because a later onStart re-attaches the listener, which then receives
     * onChildAdded for every existing group again. Without the clear they would be added twice.
     * Each group's foods listener is detached first, so cleared groups stop rerunning the search.
     */
    void onStop() {
        FirebaseRef.getUserGroupRef(mUid)
                   .removeEventListener(mGroupListener);
        for (SearchableGroup group : mSearchableGroups)
            group.removeListener();
        mSearchableGroups.clear();
    }

    @Override
    public void dataUpdated() {
        // Reruns the last term so that the results track live changes to the foods.
        search(mSearchTerm);
    }

    // SearchDataProvider implementation for Adapter class
    @Override
    public ArrayList<FreezerItem> getData(int position) {
        // Position indexes the full group list, in the order left by the last sortResults.
        return mSearchableGroups.get(position).getData();
    }

    @Override
    public int getTheme(int position) {
        return mSearchableGroups.get(position).getGroupTheme();
    }

    @Override
    public String getName(int position) {
        return mSearchableGroups.get(position).getGroupName();
    }

    @Override
    public int getCount() {
        return mSearchableGroups.size();
    }

    // Returns the number of groups in which a search result was found
    private int getCountWithResults() {
        int count = 0;

        for (SearchableGroup group : mSearchableGroups)
            if (group.getResultCount() > 0)
                count++;

        return count;
    }

    // Clears search results when a search completes
    private void clearData() {
        for (SearchableGroup group : mSearchableGroups)
            group.clearData();
    }

    // Returns the FIREBASE group id of a particular food item
    private String getGroupKey(FreezerItem item) {
        // If several groups hold the same push key, the last one in the list wins. Returns null
        // when none do.
        String key = null;

        for (SearchableGroup group : mSearchableGroups)
            if (group.containsPushKey(item))
                key = group.getGroupId();

        return key;
    }

    // Maps a position among the groups that have results to its index
    // in the full list of searchable groups.
    private int getInternalPosition(int absolutePosition) {
        // Example: result counts [0, 3, 0, 2] with absolutePosition 1 give index 3. A position
        // past the last group with results gives -1.
        int counter = 0;

        for (int i = 0; i < mSearchableGroups.size(); i++) {
            if (mSearchableGroups.get(i).getResultCount() > 0) {
                if (counter == absolutePosition) {
                    return i;
                } else {
                    counter++;
                }
            }
        }

        return -1;
    }

    // Returns the FreezerItem associated with a particular pushKey
    // Allows for easier restoring of deleted items.
    private FreezerItem getItemByPushkey(String pushkey) {
        // Searches only the current results, not all items, and returns the first match.
        for (SearchableGroup sg : mSearchableGroups)
            for (FreezerItem item : sg.getData())
                if (item.getPushKey().equals(pushkey))
                    return item;

        return null;
    }

    // Organise groups in ascending order of their result count
    private void sortResults() {
        // Counts are list sizes, so the subtraction cannot overflow. Collections.sort is stable,
        // so groups with equal counts keep their order.
        Collections.sort(mSearchableGroups, (o1, o2) -> o1.getResultCount() - o2.getResultCount());
    }

    interface SearchCallback {
        void searchComplete();
        void showNoResults(boolean b);
        void showSnackbar();
    }

    /**
     * Remembers a deleted item together with the group it was removed from, so onUndo can write it
     * back.
     */
    private static class UndoItem {
        private FreezerItem item;
        private String groupKey;

        public UndoItem(FreezerItem item, String groupKey) {
            this.item = item;
            this.groupKey = groupKey;
        }

        public FreezerItem getItem() {
            return item;
        }

        public String getGroupKey() {
            return groupKey;
        }
    }

    /**
     * Each child under the user's groups node holds a group id string as its value.
     */
    private class GroupListener extends UserGroupChildListener {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {
            // The SearchableGroup constructor starts loading the name, theme and foods straight
            // away.
            SearchableGroup group = new SearchableGroup(dataSnapshot.getValue(String.class), mUpdater);
            mSearchableGroups.add(group);
        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {
            String key = dataSnapshot.getValue(String.class);
            int index = -1;

            // Find and remove the group
            for (int i = 0; i < mSearchableGroups.size(); i++)
                if (mSearchableGroups.get(i).getGroupId().equals(key))
                    index = i;

            // A key that matches no group is ignored. If several match, the last one is removed.
            if (index != -1)
                mSearchableGroups.remove(index).removeListener();
        }
    }
}

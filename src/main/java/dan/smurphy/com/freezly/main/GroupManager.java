package dan.smurphy.com.freezly.main;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import dan.smurphy.com.freezly.eventlisteners.GroupMetaListener;
import dan.smurphy.com.freezly.eventlisteners.UserGroupChildListener;
import dan.smurphy.com.freezly.utilities.FirebaseRef;
import dan.smurphy.com.freezly.valueobjects.GroupData;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Mirrors the user's group ids into activeGroups and keeps one meta listener per group id, keyed
 * by group id.
 */
public class GroupManager implements GroupMetaListener.Callback, SpinnerAdapter.DataProvider {

    private Callback callback;
    private String uid;

    private UserGroupChildListener userGroupListener;
    private ValueEventListener userGroupCountListener;
    private HashMap<String, GroupMetaListener> activeListeners = new HashMap<>();
    private ArrayList<GroupData> activeGroups = new ArrayList<>();

    public GroupManager(Callback callback, String uid) {
        this.callback = callback;
        this.uid = uid;
        attachUserGroupListener();
        attachNoGroupsListener();
    }


    /*
     * SpinnerAdapter.DataProvider implementation
     */
    @Override
    public GroupData getItem(int position) {
        return activeGroups.get(position);
    }

    @Override
    public int getItemCount() {
        return activeGroups.size();
    }


    /*
     * Additional methods
     */
    public int indexOf(String groupId) {
        return findIndexByGroupId(groupId);
    }

    public void removeAllListeners() {
        // Detaches the user group and group count listeners and every meta listener, but leaves
        // activeListeners populated.
        FirebaseRef.getUserGroupRef(uid).removeEventListener(userGroupListener);
        FirebaseRef.getUserGroupCountRef(uid).removeEventListener(userGroupCountListener);
        for (String groupId : activeListeners.keySet()) {
            FirebaseRef.getGroupMetaRef(groupId).removeEventListener(activeListeners.get(groupId));
        }
    }

    /*
     * Attaches a listener to the amount of user groups. Activity is notified when there are no groups.
     */
    private void attachNoGroupsListener() {

        userGroupCountListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Runs on the initial load and on every change. Whenever the user has no groups,
                // including after the last one is deleted, a default group is requested.
                if (!dataSnapshot.hasChildren()) callback.addDefaultGroup();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        };

        FirebaseRef.getUserGroupCountRef(uid).addValueEventListener(userGroupCountListener);
    }

    /*
     * Attaches a listener to a user's groups. When a group id is added, a GroupMetaListener is
     * attached to it; when a group id is removed, the group and its meta listener are removed.
     */
    private void attachUserGroupListener() {

        userGroupListener = new UserGroupChildListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String previousChildName) {
                String userGroupId = dataSnapshot.getKey();
                // The key is the user's own entry id and the value is the shared group id. Both
                // are kept so deletion can target the user entry.
                String groupId = dataSnapshot.getValue(String.class);
                attachGroupMetaListener(userGroupId, groupId);
            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {
                // Removal is looked up by group id, the entry's value, not by its key.
                removeGroup(dataSnapshot.getValue(String.class));
            }
        };

        FirebaseRef.getUserGroupRef(uid).addChildEventListener(userGroupListener);
    }

    private void attachGroupMetaListener(String userGroupId, String groupId) {
        GroupMetaListener groupMetaListener = new GroupMetaListener(userGroupId, groupId, this);
        // A second user entry for the same group replaces the earlier listener, so that one is
        // detached.
        GroupMetaListener previous = activeListeners.put(groupId, groupMetaListener);
        if (previous != null) FirebaseRef.getGroupMetaRef(groupId).removeEventListener(previous);
        FirebaseRef.getGroupMetaRef(groupId).addValueEventListener(groupMetaListener);
    }

    private void removeGroupMetaListener(String groupId) {
        FirebaseRef.getGroupMetaRef(groupId).removeEventListener(activeListeners.get(groupId));
        activeListeners.remove(groupId);
    }

    /*
     * GroupMetaListener.Callback implementation
     */
    @Override
    public void handleGroup(GroupData groupData) {
        int position;

        // Called on every meta change. A known group is replaced in place so its position stays,
        // and a new group is appended. The callback is the same in both cases.
        int index = findIndexByGroupId(groupData.getGroupId());
        if (index != -1) {
            activeGroups.remove(index);
            activeGroups.add(index, groupData);
            position = index;

        } else {
            activeGroups.add(groupData);
            position = activeGroups.size() - 1;
        }

        callback.onGroupDataAdded(groupData, position);
    }

    private void removeGroup(String groupId) {
        int index = findIndexByGroupId(groupId);

        if (index != -1) {
            // Read before removal, so the callback gets the removed data and its former index.
            GroupData groupData = activeGroups.get(index);
            activeGroups.remove(index);
            removeGroupMetaListener(groupId);
            callback.onGroupDataRemoved(groupData, index);
        }
    }

    @Override
    public void deleteGroup(String userGroupId) {
        // Takes the user entry id and removes only that link. onChildRemoved then drops the group
        // locally.
        FirebaseRef.getUserGroupRef(uid).child(userGroupId).removeValue();
    }


    /*
     * Returns the position of the group with the given id, or -1 if it is not present.
     */
    private int findIndexByGroupId(String groupId) {
        for (int i = 0; i < activeGroups.size(); i++) {
            if (activeGroups.get(i).getGroupId().equals(groupId)) return i;
        }
        return -1;
    }

    /*
     * Notifies calling class of changes to the available groups.
     */
    interface Callback {
        void onGroupDataAdded(GroupData groupData, int position);

        void onGroupDataRemoved(GroupData groupData, int position);

        void addDefaultGroup();
    }
}

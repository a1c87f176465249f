/*
 * Turns a snapshot of one group's metadata into a GroupData for the callback, or reports the group
 * as gone. The push ID and group ID are fixed at construction and go into every GroupData built
 * here. The name, key and theme come from the snapshot.
 */
package dan.smurphy.com.freezly.eventlisteners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import dan.smurphy.com.freezly.valueobjects.GroupData;

public class GroupMetaListener implements ValueEventListener {

    private String pushId;
    private String groupId;
    private Callback callback;

    public GroupMetaListener(String pushId, String groupId, Callback callback) {
        this.pushId = pushId;
        this.groupId = groupId;
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        String groupName = dataSnapshot.child("name").getValue(String.class);
        String groupKey = dataSnapshot.child("key").getValue(String.class);
        // A missing theme child gives -1, so callers can tell that no theme is stored. For
        // example, a snapshot with a name and key but no theme yields a GroupData whose theme is
        // -1.
        int theme = dataSnapshot.child("theme").exists() ? dataSnapshot.child("theme").getValue(Integer.class) : -1;
        // If the group has no name or key then it no longer exists
        if (groupName != null && groupKey != null) {
            GroupData data = new GroupData(pushId, groupId, groupName, groupKey);
            data.setTheme(theme);
            callback.handleGroup(data);
        } else {
            callback.deleteGroup(pushId);
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    public interface Callback {
        void handleGroup(GroupData data);
        void deleteGroup(String pushId);
    }
}

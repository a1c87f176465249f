/*
 * Creates, joins and deletes groups in Firebase on behalf of one user id. addGroup makes a new
 * group id, writes the group's metadata under it, and then pushes an entry into the user's group
 * list whose value is that id. joinGroup does only the last step for an existing id, and
 * deleteGroup removes the group node only.
 */
package dan.smurphy.com.freezly.main;

import dan.smurphy.com.freezly.utilities.Const;
import dan.smurphy.com.freezly.utilities.FirebaseRef;
import dan.smurphy.com.freezly.valueobjects.GroupMetaData;

//TODO error handling
public class GroupHelper {

    private String uid;

    public GroupHelper(String uid) {
        this.uid = uid;
    }

    public void addGroup(String groupName, int imgId) {
        attachGroupToUser(newGroup(groupName, imgId));
    }

    public void deleteGroup(String groupId) {
        FirebaseRef.getGroupRef(groupId).removeValue();
    }

    public void joinGroup(String pushKey) {
        attachGroupToUser(pushKey);
    }


    private String newGroup(String groupName, int imgResId) {
        // push().getKey() only generates a unique key; nothing is written at this location under
        // the user.
        String newGroupId = FirebaseRef.getUserGroupRef(uid).push().getKey();

        GroupMetaData group = new GroupMetaData(groupName, Const.DEFAULT_KEY, imgResId);
        FirebaseRef.getGroupMetaRef(newGroupId).setValue(group);
        return newGroupId;
    }

    private String attachGroupToUser(String groupId) {
        String userGroupId = FirebaseRef.getUserGroupRef(uid).push().getKey();
        // Each attach uses a fresh push key, so joining the same group twice adds two entries.
        FirebaseRef.getUserGroupRef(uid).child(userGroupId).setValue(groupId);
        return userGroupId;
    }
}

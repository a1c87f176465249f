/*
 * Builds Realtime Database references by joining ids into fixed path strings, so every caller
 * addresses the same layout: users/{uid}/groups for a user's group list, groups/{groupId} with its
 * foods and meta children, and key_seed/seed_value.
 */
package dan.smurphy.com.freezly.utilities;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirebaseRef {
    public static DatabaseReference getUserGroupRef(String uid) {
        return FirebaseDatabase.getInstance().getReference("users/" + uid + "/groups");
    }

    public static DatabaseReference getUserGroupCountRef(String uid) {
        // Returns the user node itself, users/{uid}, one level above getUserGroupRef.
        return FirebaseDatabase.getInstance().getReference("users/" + uid);
    }

    public static DatabaseReference getGroupRef(){
       return FirebaseDatabase.getInstance().getReference("groups");
    }

    public static DatabaseReference getGroupFoodsRef(String groupId) {
        return FirebaseDatabase.getInstance().getReference("groups/"+ groupId + "/foods");
    }

    public static DatabaseReference getGroupMetaRef(String groupId) {
        return FirebaseDatabase.getInstance().getReference("groups/" + groupId + "/meta");
    }

    public static DatabaseReference getGroupNameRef(String groupId) {
        // Same location as getGroupMetaRef(groupId).child("name"), which SearchableGroup uses to
        // read the group name.
        return FirebaseDatabase.getInstance().getReference("groups/" + groupId + "/meta/name");
    }

    public static DatabaseReference getGroupThemeRef(String groupId) {
        return FirebaseDatabase.getInstance().getReference("groups/" + groupId + "/meta/theme");
    }

    public static DatabaseReference getGroupRef(String groupId) {
        return FirebaseDatabase.getInstance().getReference("groups/" + groupId);
    }

    /**
     * The only reference here that is not tied to a user or group id.
     */
    public static DatabaseReference getKeySeedRef() {
        return FirebaseDatabase.getInstance().getReference("key_seed/seed_value");
    }
}

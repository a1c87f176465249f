package dan.smurphy.com.freezly.eventlisteners;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

/**
 * Listens to a user's group entries. Subclasses handle additions and removals; changes, moves and
 * errors are ignored.
 */
public abstract class UserGroupChildListener implements ChildEventListener {

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }
}

/*
 * Forwards each added, changed or removed child of an item list to a DataHandler as a FreezerItem.
 * getItem builds each item from the snapshot, stores the snapshot key as its push key, and sets
 * the item active when the stored data has no dateActive field. Moves and cancellations are
 * ignored.
 */
package dan.smurphy.com.freezly.eventlisteners;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;

import dan.smurphy.com.freezly.valueobjects.FreezerItem;

public class ItemEventListener implements ChildEventListener {

    private DataHandler handler;

    public ItemEventListener(DataHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onChildAdded(DataSnapshot dataSnapshot, String s) {
        handler.handleAddition(getItem(dataSnapshot));
    }

    @Override
    public void onChildChanged(DataSnapshot dataSnapshot, String s) {
        handler.handleChange(getItem(dataSnapshot));
    }

    @Override
    public void onChildRemoved(DataSnapshot dataSnapshot) {
        handler.handleDeletion(getItem(dataSnapshot));
    }

    @Override
    public void onChildMoved(DataSnapshot dataSnapshot, String s) {

    }

    @Override
    public void onCancelled(DatabaseError databaseError) {

    }

    private FreezerItem getItem(DataSnapshot dataSnapshot) {
        FreezerItem item = dataSnapshot.getValue(FreezerItem.class);
        // The key comes from the snapshot rather than the stored value, so handlers can match
        // later changes and removals to items they already hold.
        item.setPushKey(dataSnapshot.getKey());
        // Items without a 'dateActive' field default to active
        if (!dataSnapshot.child("dateActive").exists()) {
            item.setDateActive(true);
        }
        return item;
    }

    public interface DataHandler {
        void handleAddition(FreezerItem item);
        void handleChange(FreezerItem item);
        void handleDeletion(FreezerItem item);
    }
}

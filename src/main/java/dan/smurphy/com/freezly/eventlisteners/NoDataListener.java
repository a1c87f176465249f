/*
 * Calls back only when the watched location holds no value at all. Any non-empty snapshot and any
 * cancellation are ignored, so the callback signals that data is absent, not what the data is.
 */
package dan.smurphy.com.freezly.eventlisteners;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

public class NoDataListener implements ValueEventListener {

    private Callback callback;

    public NoDataListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onDataChange(DataSnapshot dataSnapshot) {
        if (dataSnapshot.getValue() == null) {
            callback.onNoData();
        }
    }

    @Override
    public void onCancelled(DatabaseError databaseError) {
        // Do nothing
    }

    public interface Callback {
        void onNoData();
    }
}

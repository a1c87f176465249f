// Stand-in for RxFirebase2's RxFirebaseDatabase: one read of the Realtime Database stand-in as a Maybe.
package durdinapps.rxfirebase2;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.Maybe;

public class RxFirebaseDatabase {

    // Succeeds with the snapshot when it exists, completes empty when it doesn't.
    public static Maybe<DataSnapshot> observeSingleValueEvent(DatabaseReference query) {
        return Maybe.create(emitter -> query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()) emitter.onSuccess(snapshot);
                else emitter.onComplete();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                emitter.onError(new Exception(error.getMessage()));
            }
        }));
    }
}

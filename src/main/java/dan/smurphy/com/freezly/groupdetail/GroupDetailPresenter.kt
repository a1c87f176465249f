/*
 * Keeps a group's detail screen in step with its metadata record in the Firebase Realtime Database
 * and writes the user's edits back to it. attachGroupId must run first: it sets groupId and builds
 * the listener that onStart registers and onStop removes. Calling onStart before it fails on the
 * unset lateinit fields. Each metadata snapshot is either bound to the view or, when the record is
 * missing, closes the view. A record still holding the default key starts a transaction on a
 * shared seed counter, and the counter's new value becomes the prefix of a key written back to the
 * group.
 */
package dan.smurphy.com.freezly.groupdetail

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.MutableData
import com.google.firebase.database.Transaction
import com.google.firebase.database.ValueEventListener

import dan.smurphy.com.freezly.BasePresenter
import dan.smurphy.com.freezly.utilities.Const
import dan.smurphy.com.freezly.utilities.FirebaseRef
import dan.smurphy.com.freezly.valueobjects.GroupMetaData

import java.security.SecureRandom

class GroupDetailPresenter : BasePresenter<GroupDetailView>() {
    private var hasRetried: Boolean = false
    private lateinit var groupId: String
    private lateinit var groupMetaListener: ValueEventListener

    fun attachGroupId(groupId: String) {
        this.groupId = groupId

        // The listener is built once per attach, so onStop removes the same instance that onStart
        // added.
        groupMetaListener = object : ValueEventListener {
            // Cancelled reads are ignored, so the view neither binds data nor closes.
            override fun onCancelled(databaseError: DatabaseError) {}

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                onReceiveData(dataSnapshot)
            }
        }
    }

    fun onStart() {
        FirebaseRef.getGroupMetaRef(groupId).addValueEventListener(groupMetaListener)
    }

    fun onStop() {
        FirebaseRef.getGroupMetaRef(groupId).removeEventListener(groupMetaListener)
    }

    fun submitTheme(theme: Int) {
        FirebaseRef.getGroupThemeRef(groupId).setValue(theme)
    }

    fun submitName(name: String) {
        // Surrounding whitespace is dropped before saving, so "  Soup " is stored as "Soup".
        FirebaseRef.getGroupNameRef(groupId).setValue(name.trim())
    }

    fun onDeleteGroup() {
        // Deleting the whole group node makes the active listener deliver an empty snapshot, which
        // closes the view through onReceiveData.
        FirebaseRef.getGroupRef(groupId).removeValue()
    }

    fun isValidName(name: String): Boolean {
        // Length counts the untrimmed text, so a 20-character name passes and a 21-character name
        // fails. A name of only spaces fails as blank.
        return name.isNotBlank() && name.length <= 20
    }

    private fun onReceiveData(snapshot: DataSnapshot?) {
        val group = snapshot?.getValue(GroupMetaData::class.java)

        // Groups still carrying the placeholder key get a generated one
        if (group?.key == Const.DEFAULT_KEY) {
            // The seed request is not awaited, so the group is still bound with its placeholder
            // key. The generated key arrives later through the same listener.
            getKeySeed()
        }

        if (group != null) {
            view.bindGroupDetails(group)
        } else {
            view.close()
        }
    }

    private fun getKeySeed() {
        val keySeedRef: DatabaseReference = FirebaseRef.getKeySeedRef()

        val transactionHandler = object : Transaction.Handler {
            override fun doTransaction(mutableData: MutableData): Transaction.Result {
                val currentValue: Int? = mutableData.getValue(Int::class.java)
                // A missing or non-integer seed is left untouched but still returned as success.
                val newValue = currentValue?.plus(1) ?: return Transaction.success(mutableData)

                // For example, a stored 41 becomes 42, and 42 is the seed that onComplete hands to
                // generateKey.
                mutableData.value = newValue

                return Transaction.success(mutableData)
            }

            override fun onComplete(databaseError: DatabaseError?, committed: Boolean, dataSnapshot: DataSnapshot?) {
                // Only one retry per presenter: hasRetried is never reset, so later failures go
                // straight to onError. A committed but absent seed counts as a failure.
                val seed = dataSnapshot?.getValue(Int::class.java)
                if (committed && seed != null) generateKey(seed)
                else if (!hasRetried) {
                    getKeySeed()
                    hasRetried = true
                }
                else onError()
            }
        }

        // Passing false stops local events from firing for intermediate transaction states.
        keySeedRef.runTransaction(transactionHandler, false)
    }

    // Key is the seed in hex, a dash, then random hex digits padding the seed part to 8 characters
    private fun generateKey(keySeed: Int) {
        val seedHex = Integer.toHexString(keySeed)
        // For seed 42 the hex is "2a", so six random digits follow. The array size is never
        // negative: an Int prints as at most 8 hex digits, and at 8 digits no random part is
        // added.
        val keyBuilder = CharArray(8 - seedHex.length)
        val random = SecureRandom()

        for (i in keyBuilder.indices) {
            // nextInt(16) yields 0 to 15, which always prints as a single hex character from 0 to
            // f.
            keyBuilder[i] = Integer.toHexString(random.nextInt(16))[0]
        }

        val key = "$seedHex-${String(keyBuilder)}"
        // This write changes the metadata, so the listener fires again with a non-default key and
        // no further seed is taken.
        FirebaseRef.getGroupMetaRef(groupId).child("key").setValue(key)
    }

    private fun onError() {
        view.onError()
    }
}

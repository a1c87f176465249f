/*
 * Copies a user's group entries from an old uid to the new uid given at construction.
 * migrateUserData reads the old groups once and completes as soon as the writes have been started,
 * not when they finish.
 */
package dan.smurphy.com.freezly.auth

import dan.smurphy.com.freezly.utilities.FirebaseRef

import durdinapps.rxfirebase2.RxFirebaseDatabase

import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Maybe
import io.reactivex.subjects.CompletableSubject

class MigrationAssistant(private val newUid: String) {

    val resultSubject = CompletableSubject.create()!!

    fun migrateUserData(oldUid: String): Completable {
        return getGroupsForUid(oldUid)
                .flatMapCompletable {
                    attachGroupsToNewUser(it)
                }
    }

    /**
     * Without a default, an empty result makes flatMapCompletable complete at once with nothing
     * written.
     */
    private fun getGroupsForUid(uid: String): Maybe<Set<String>> {
        return RxFirebaseDatabase.observeSingleValueEvent(FirebaseRef.getUserGroupRef(uid))
                .flatMap {
                    val groupSet = hashSetOf<String>()
                    for (snapshot in it.children) {
                        val group = snapshot.getValue(String::class.java)!!
                        groupSet.add(group)
                    }
                    Maybe.just(groupSet as Set<String>)
                }
    }

    /**
     * Each group is added under a new push key, so repeated runs append entries rather than
     * overwrite them.
     */
    private fun attachGroupsToNewUser(newValues: Set<String>): CompletableSource {
        newValues.forEach {
            val key = FirebaseRef.getUserGroupRef(newUid).push().key
            FirebaseRef.getUserGroupRef(newUid).child(key!!).setValue(it)
        }
        return Completable.complete()
    }
}

/*
 * Signs a user into Firebase with a Google account and reports the outcome on one shared
 * completable subject. The caller launches getSignInIntent, then passes the returned Intent to
 * onSignInResult. That method extracts the account and either signs in fresh or links the
 * credential to the current user. If linking fails, mergeData signs in with the credential instead
 * and copies the old user's groups that the new user lacks under the new uid. Each path ends by
 * completing or failing resultSubject.
 */
package dan.smurphy.com.freezly.auth

import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider

import dan.smurphy.com.freezly.R
import dan.smurphy.com.freezly.utilities.FirebaseRef

import durdinapps.rxfirebase2.RxFirebaseDatabase

import io.reactivex.Maybe
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.CompletableSubject

class GoogleSignInHelper {

    fun getSignInIntent(context: Context): Intent {
        // The ID token requested here is what linkCredential turns into a Firebase credential.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(context.getString(R.string.default_web_client_id))
                .requestEmail()
                .build()
        return GoogleSignIn.getClient(context, gso).signInIntent
    }

    private val resultSubject = CompletableSubject.create()
    /**
     * These codes are used only as exception messages, to tell the two failure cases apart.
     */
    private val INVALID_USER = "901"
    private val INVALID_ACCOUNT = "902"

    fun onSignInResult(data: Intent): CompletableSubject {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // A null account becomes an exception so that both failures reach the same subject.
            val account = task.getResult(ApiException::class.java) ?: throw IllegalArgumentException(INVALID_ACCOUNT)
            linkCredential(account)
        } catch (e: ApiException) {
            // Google Sign In failed
            resultSubject.onError(e)
        } catch (e: IllegalArgumentException) {
            resultSubject.onError(e)
        }
        // Returned before the asynchronous Firebase work finishes, so the caller subscribes and
        // waits for the terminal event.
        return resultSubject
    }

    private fun linkCredential(account: GoogleSignInAccount) {
        val credential = GoogleAuthProvider.getCredential(account.idToken, null)
        
        // With no signed-in user this is a plain sign-in; otherwise the credential is linked so
        // the current uid is kept.
        if (FirebaseAuth.getInstance().currentUser == null) {
            FirebaseAuth.getInstance().signInWithCredential(credential)
                    .addOnCompleteListener {
                        if (it.isSuccessful) onSignedIn() else resultSubject.onError(it.exception!!)
                    }
        } else {
            val currentUser = FirebaseAuth.getInstance().currentUser!!
            currentUser.linkWithCredential(credential)
                    .addOnCompleteListener { task ->
                        if (task.isSuccessful) {
                            onSignedIn()
                        } else {
                            // Any link failure, whatever its cause, falls back to signing in and
                            // merging data.
                            mergeData(credential)
                        }
                    }
        }
    }
    
    private fun onSignedIn() {
        resultSubject.onComplete()
    }

    private fun mergeData(credential: AuthCredential) {
        // Read first, because the sign-in below replaces the current user.
        val oldUser = FirebaseAuth.getInstance().currentUser!!.uid

        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener { task ->
                    // A failed sign-in has no result to read and ends as INVALID_USER.
                    val newUser = if (task.isSuccessful) task.result?.user?.uid else null
                    if (newUser != null) {
                        // Both reads must emit for the zip to fire. Example: old groups {a, b} and
                        // new groups {b, c} give {a}, and only a is written under the new uid.
                        // doAfterSuccess runs after the consumer, so the writes start before
                        // completion is signalled.
                        getGroupsForUid(oldUser)
                                .zipWith(getGroupsForUid(newUser),
                                        BiFunction<Set<String>, Set<String>, Set<String>> { oldValues, newValues ->
                                            oldValues - newValues
                                        })
                                .doAfterSuccess { resultSubject.onComplete() }
                                .doOnError { resultSubject.onError(it) }
                                // The error consumer is empty because doOnError has already passed
                                // the error to the subject.
                                .subscribe({ resultingValues ->
                                    pushValues(resultingValues, newUser)
                                }, { })
                    } else {
                        resultSubject.onError(IllegalArgumentException(INVALID_USER))
                    }
                }
    }
    
    /**
     * Reads the group node once and collects each child's string into a set, so duplicate values
     * collapse into one entry.
     */
    internal fun getGroupsForUid(uid: String): Maybe<Set<String>> {
        return RxFirebaseDatabase.observeSingleValueEvent(FirebaseRef.getUserGroupRef(uid))
                .flatMap {
                    val groupSet = hashSetOf<String>()
                    for (snapshot in it.children) {
                        val group = snapshot.getValue(String::class.java)!!
                        groupSet.add(group)
                    }
                    Maybe.just(groupSet as Set<String>)
                }
                // A user with no groups gives an empty set, so the merge's zip still completes.
                .defaultIfEmpty(emptySet())
    }

    /**
     * Each group gets a fresh push key, so existing entries are never overwritten; the writes are
     * started, not awaited.
     */
    internal fun pushValues(newValues: Set<String>, uid: String) {
        newValues.forEach {
            val key = FirebaseRef.getUserGroupRef(uid).push().key
            FirebaseRef.getUserGroupRef(uid).child(key!!).setValue(it)
        }
    }
}

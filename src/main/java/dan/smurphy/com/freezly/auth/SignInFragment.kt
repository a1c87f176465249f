/*
 * Shows a sign-in screen that offers Google sign-in or dismissal, and every way out ends in
 * dismiss(). A sign-in tap launches the helper's intent, and the result returns through
 * onActivityResult into the helper's onSignInResult stream. On success or dismissal, dismiss()
 * makes sure a Firebase user exists, moves data from a stored anonymous account id into the
 * current account, and then finishes the activity. The buttonsActive flag is shared by the click,
 * back and result handlers to ignore input while a request is running. Rx subscriptions collect in
 * one CompositeDisposable that is released in onDestroy.
 */
package dan.smurphy.com.freezly.auth

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.android.gms.common.SignInButton
import com.google.firebase.auth.FirebaseAuth

import dan.smurphy.com.freezly.R
import dan.smurphy.com.freezly.utilities.Const
import dan.smurphy.com.freezly.utilities.Event
import dan.smurphy.com.freezly.utilities.setVisibility

import io.reactivex.disposables.CompositeDisposable

class SignInFragment: Fragment(), View.OnClickListener {

    /**
     * Request code matched in onActivityResult, so only results from the sign-in intent are
     * handled here.
     */
    private val signInRequest = 600
    private val signInHelper = GoogleSignInHelper()
    /**
     * A getter, so each access reads preferences through the current activity; requireActivity
     * throws if the fragment is detached.
     */
    private val sharedPrefs: SharedPreferences
        get() = requireActivity().getSharedPreferences(Const.FREEZLY_PREF, Context.MODE_PRIVATE)

    private var disposable = CompositeDisposable()
    /**
     * Cleared when Google or anonymous sign-in starts and set again only when the sign-in activity
     * is cancelled; while false, both onClick and onBackPressed do nothing.
     */
    private var buttonsActive = true

    companion object {
        const val NEW_FEATURE = "newFeature"

        fun newInstance(newFeaturePrompt: Boolean) = SignInFragment().apply {
            arguments = Bundle().apply {
                putBoolean(SignInFragment.NEW_FEATURE, newFeaturePrompt)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(
                R.layout.fragment_sign_in,
                container,
                false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<SignInButton>(R.id.sign_in_button).setOnClickListener(this)
        requireView().findViewById<Button>(R.id.dismiss_button).setOnClickListener(this)

        val progress = requireView().findViewById<ProgressBar>(R.id.sign_in_progress)
        progress.indeterminateTintList = ColorStateList.valueOf(
                ContextCompat.getColor(requireContext(), R.color.white)
        )

        Event.logEvent(Event.SIGN_IN_LAUNCHED, context)

        // Missing arguments or a missing key compare as not true, so the layout's default text
        // stays.
        if (arguments?.getBoolean(NEW_FEATURE) == true) {
            requireView().findViewById<TextView>(R.id.sign_in_text).setText(R.string.google_signin_body_existing)
            Event.logEvent(Event.SIGN_IN_FOR_EXISTING, context)
        }
    }

    override fun onClick(v: View?) {
        if (buttonsActive) {
            if (v?.id == R.id.sign_in_button) {
                // Called on the fragment rather than the activity, so the result comes back to
                // this fragment's onActivityResult with the same request code.
                startActivityForResult(
                        signInHelper.getSignInIntent(requireActivity().baseContext),
                        signInRequest
                )

                showLoading(true)
                buttonsActive = false
            } else if (v?.id == R.id.dismiss_button) {
                this.dismiss()
                Event.logEvent(Event.SIGN_IN_DISMISSED, context)
            }
        }
    }

    fun onBackPressed() {
        if (buttonsActive) {
            this.dismiss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a cancel re-enables the buttons; any other result code for this request is passed
        // on as a sign-in result.
        if (requestCode == signInRequest && resultCode == Activity.RESULT_CANCELED) {
            showLoading(false)
            buttonsActive = true
        } else if (requestCode == signInRequest) {
            handleSignIn(data!!)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        disposable.dispose()
        super.onDestroy()
    }

    private fun handleSignIn(data: Intent) {
        // The doOn hooks only log events; completion reaches onSignedIn and any error opens the
        // dialog from onError.
        disposable.add(
                signInHelper.onSignInResult(data)
                        .doOnSubscribe { Event.logEvent(Event.GOOGLE_SIGNIN_REQUEST, context) }
                        .doOnComplete { Event.logEvent(Event.GOOGLE_SIGNIN, context) }
                        .doOnError { Event.logError(Event.SIGN_IN_ERROR, it.message, context) }
                        .subscribe({ onSignedIn() }, { onError(it) })
        )
    }

    private fun onSignedIn() {
        dismiss()
    }

    private fun onError(throwable: Throwable) {
        val alert = AlertDialog.Builder(requireContext()).create()
        alert.setTitle(R.string.google_signin_error_title)
        // The message has a trailing ": " trimmed before it is formatted into the body, for
        // example "Network error: " becomes "Network error".
        alert.setMessage(getString(R.string.google_signin_error_body, throwable.message?.removeSuffix(": ")))
        // Not cancellable, so the only way out is OK, which runs dismiss() and continues the flow
        // instead of leaving the user on this screen.
        alert.setCancelable(false)
        alert.setButton(
                AlertDialog.BUTTON_NEUTRAL, "OK",
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()

                    this.dismiss()
                }
        )
        alert.show()
    }

    // Signs in anonymously if nobody is signed in, migrates a leftover anonymous account, or closes the screen
    private fun dismiss() {
        // A missing or null stored id becomes empty, which means no anonymous data is waiting to
        // be moved.
        val anonUserId = sharedPrefs.getString(Const.ANON_ACCOUNT_ID, "") ?: ""

        if (FirebaseAuth.getInstance().currentUser == null) {
            signInAnonymously()
        } else if (anonUserId.isNotEmpty()) {
            // The first branch already ruled out a null user. For example, after anonymous sign-in
            // succeeds, onSignedIn calls dismiss() again and now reaches this branch or the finish
            // branch.
            val newAccountId = FirebaseAuth.getInstance().currentUser!!.uid
            migrateOldAnonymousData(anonUserId, newAccountId)
        } else {
            requireActivity().finish()
        }
    }

    private fun signInAnonymously() {
        buttonsActive = false
        showLoading(true)

        FirebaseAuth.getInstance()
            .signInAnonymously()
            .addOnCompleteListener {
                // Dropped once the fragment is gone, for example after a turn. A failure shows the
                // error dialog, whose OK tries again, rather than retrying straight away.
                if (isAdded) {
                    if (it.isSuccessful) onSignedIn() else onError(it.exception!!)
                }
            }
    }

    private fun migrateOldAnonymousData(oldUid: String, newUid: String) {
        // Data is copied from the old anonymous uid into the account that is signed in now.
        disposable.add(
                MigrationAssistant(newUid)
                        .migrateUserData(oldUid)
                        .doOnSubscribe { Event.logEvent(Event.ANON_MIGRATION_REQUEST, context) }
                        .doOnComplete { Event.logEvent(Event.ANON_MIGRATION, context) }
                        .doOnError { Event.logError(Event.ANON_MIGRATION_ERROR, it.message, context) }
                        .subscribe({
                            // commit writes synchronously, so the dismiss() call on the next line
                            // reads an empty id and takes the finish branch instead of migrating
                            // again.
                            sharedPrefs.edit().putString(Const.ANON_ACCOUNT_ID, "").commit()
                            this.dismiss()
                        }, { onError(it) })
        )
    }

    private fun showLoading(loading: Boolean) {
        val progress = requireView().findViewById<ProgressBar>(R.id.sign_in_progress)

        progress.setVisibility(loading)
    }
}

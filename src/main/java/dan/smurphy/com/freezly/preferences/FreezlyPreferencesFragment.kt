/*
 * Builds the settings screen from an XML resource, then fills in the version, the sign-in row and
 * the click handlers. Sign-in state is read from FirebaseAuth on each call, and a user counts as
 * signed in only when they have a non-empty email. Tapping the sign-in row while signed out opens
 * the login prompt. The help and privacy rows share one dispatcher that chooses the action by
 * preference key.
 */
package dan.smurphy.com.freezly.preferences

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat

import com.google.firebase.auth.FirebaseAuth

import dan.smurphy.com.freezly.R
import dan.smurphy.com.freezly.main.MainActivity

class FreezlyPreferencesFragment : PreferenceFragmentCompat() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences, rootKey)

        // The version literal also ends the support email subject, so both places must change
        // together.
        findPreference<Preference>(getString(R.string.pref_version_key))?.summary = "2.0.0"
        findPreference<Preference>(getString(R.string.pref_signin_key))?.title = getSignInInfo()
        findPreference<Preference>(getString(R.string.pref_signin_key))?.summary = getSignInSummary()
        // For a signed-in user the tap does nothing but is still reported as handled.
        findPreference<Preference>(getString(R.string.pref_signin_key))?.setOnPreferenceClickListener { signIntoGoogle() }
        findPreference<Preference>(getString(R.string.pref_help_key))?.setOnPreferenceClickListener { onPreferenceClicked(it) }
        findPreference<Preference>(getString(R.string.pref_privacy_key))?.setOnPreferenceClickListener { onPreferenceClicked(it) }
    }

    /**
     * Keys are compared against the resource strings. Any other key returns false, leaving the
     * click unconsumed.
     */
    private fun onPreferenceClicked(preference: Preference): Boolean = when (preference.key) {
        getString(R.string.pref_help_key) -> onSupportPreferenceClicked()
        getString(R.string.pref_privacy_key) -> onPrivacyPreferenceClicked()
        else -> false
    }

    private fun onSupportPreferenceClicked(): Boolean {
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(getString(R.string.pref_help_email_address)))
            putExtra(Intent.EXTRA_SUBJECT, "${getString(R.string.pref_help_email_subject)}2.0.0")
            // This MIME type asks the chooser for apps that handle email messages.
            type = "message/rfc822"
        }

        startActivity(
            Intent.createChooser(
                intent,
                getString(R.string.pref_help_email_client)
            )
        )

        return true
    }

    private fun onPrivacyPreferenceClicked(): Boolean {
        startActivity(Intent(activity as Context, PrivacyActivity::class.java))

        return true
    }
    
    private fun getSignInInfo(): String =
        if (isSignedIn()) FirebaseAuth.getInstance().currentUser?.email!!
        else getString(R.string.pref_signin_title_anon)

    /**
     * A null summary leaves signed-in users with no summary line.
     */
    private fun getSignInSummary(): String? =
        if (isSignedIn()) null else getString(R.string.pref_signin_summary_anon)

    private fun signIntoGoogle(): Boolean {
        if (!isSignedIn()) {
            startActivity(MainActivity.getLoginPromptIntent(requireContext()))
            // The hosting activity finishes right after the login prompt starts, so it no longer
            // sits beneath it.
            requireActivity().finish()
        }

        return true
    }

    /**
     * A null user, a null email and an empty email all count as signed out.
     */
    private fun isSignedIn(): Boolean = FirebaseAuth.getInstance().currentUser?.email.isNullOrEmpty().not()
}

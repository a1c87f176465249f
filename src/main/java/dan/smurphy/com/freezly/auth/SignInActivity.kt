/*
 * Hosts the sign-in fragment in one content frame and forwards back presses to it. It passes along
 * whether a new-feature prompt was requested.
 */
package dan.smurphy.com.freezly.auth

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import dan.smurphy.com.freezly.R

class SignInActivity : AppCompatActivity() {

    companion object {
        /**
         * The flag travels as a Boolean extra under NEW_FEATURE; onCreate reads it back,
         * defaulting to false.
         */
        fun getIntent(newFeaturePrompt: Boolean, context: Context): Intent {
            val intent = Intent(context, SignInActivity::class.java)
            intent.putExtra(NEW_FEATURE, newFeaturePrompt)
            return intent
        }

        const val NEW_FEATURE = "newFeature"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        window.statusBarColor = ContextCompat.getColor(this, R.color.gradient_blue_8)

        // Runs on every creation, including recreation, so a fresh fragment replaces any restored
        // one.
        supportFragmentManager.beginTransaction()
                .replace(R.id.content_frame, SignInFragment.newInstance(intent.getBooleanExtra(NEW_FEATURE, false)))
                .commit()
    }

    /**
     * super is never called, so when any other fragment is shown, back does nothing here.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        if (fragment is SignInFragment) {
            fragment.onBackPressed()
        }
    }
}

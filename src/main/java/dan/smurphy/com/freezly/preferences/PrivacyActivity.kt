/*
 * Static screen: the privacy layout under a toolbar whose up arrow closes the screen.
 */
package dan.smurphy.com.freezly.preferences

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import dan.smurphy.com.freezly.R

/**
 * Shows the privacy text from R.string.privacy_text.
 */
class PrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.privacy_title)
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // Up finishes this screen and returns to whatever opened it.
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}

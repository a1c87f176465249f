/*
 * Settings screen: a toolbar with an up arrow above a container that holds
 * FreezlyPreferencesFragment. MainActivity opens it through create().
 */
package dan.smurphy.com.freezly.preferences

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import dan.smurphy.com.freezly.R

class FreezlyPreferencesActivity : AppCompatActivity() {

    companion object {
        fun create(context: Context): Intent = Intent(context, FreezlyPreferencesActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferences)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.action_settings)

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.settings_container, FreezlyPreferencesFragment())
                    .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // Up finishes this screen, returning to whichever screen opened it instead of going to a
        // declared parent.
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }
}

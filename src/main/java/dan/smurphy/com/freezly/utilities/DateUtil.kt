/*
 * Formats timestamps as short day, month and year dates, using a pattern chosen from a stored
 * preference. The constructor reads the preference, caches the pattern and registers a listener
 * that rebuilds it whenever that preference key changes. timeToString then uses whatever pattern
 * is cached at that moment. The preference value selects the UK locale, the US locale, or the
 * device default.
 */
package dan.smurphy.com.freezly.utilities

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.text.format.DateFormat
import dan.smurphy.com.freezly.R
import java.util.Locale

class DateUtil(val context: Context) {

    private lateinit var format: String
    /**
     * Held in a field because SharedPreferences keeps only weak references to its listeners, so a
     * local listener could be collected and later changes missed.
     */
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener
    private val dateKey: String
    private val defaultKey: String

    init {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        dateKey = context.resources.getString(R.string.pref_date_format_key)
        defaultKey = context.resources.getString(R.string.pref_date_format_device_default_value)

        // Runs before any other call so the lateinit format is set before timeToString reads it.
        setDateFormat(prefs)

        listener = object : SharedPreferences.OnSharedPreferenceChangeListener {
            override fun onSharedPreferenceChanged(prefs: SharedPreferences, s: String) {
                if (s == dateKey) {
                    setDateFormat(prefs)
                }
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
    }

    private fun setDateFormat(prefs: SharedPreferences) {
        format = getFormat(getLocalePref(prefs))
    }

    private fun getLocalePref(prefs: SharedPreferences): String {
        // Falls back to the device-default value when the key was never saved.
        return prefs.getString(dateKey, defaultKey)!!
    }

    private fun getFormat(localePref: String): String {
        val locale = when {
            localePref == context.resources.getString(R.string.pref_date_format_uk_value) -> Locale.UK
            localePref == context.resources.getString(R.string.pref_date_format_us_value) -> Locale.US
            else -> Locale.getDefault()
        }
        // The locale decides the order and separators, such as a day-first pattern for UK and a
        // month-first one for US.
        return DateFormat.getBestDateTimePattern(locale, "ddMMyy")
    }

    fun timeToString(time: Long): String {
        // time is in epoch milliseconds.
        return DateFormat.format(format, time).toString()
    }

}

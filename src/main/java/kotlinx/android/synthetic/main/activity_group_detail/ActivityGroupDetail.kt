/*
 * Stands in for the accessors that the Kotlin synthetic-view plugin would generate for
 * activity_group_detail; the plugin does not run in this Maven build.
 */
package kotlinx.android.synthetic.main.activity_group_detail

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import dan.smurphy.com.freezly.R

/**
 * Each property looks its view up by id on every read, from whichever activity it is called on;
 * nothing is cached. The generic findViewById casts to the declared type, so a view of another
 * type under that id fails at the read with a ClassCastException.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)
val Activity.toolbar_container: View get() = findViewById(R.id.toolbar_container)
/**
 * Editable group name field.
 */
val Activity.group_name: EditText get() = findViewById(R.id.group_name)
val Activity.group_key: TextView get() = findViewById(R.id.group_key)
val Activity.group_key_label: TextView get() = findViewById(R.id.group_key_label)
val Activity.group_theme_label: TextView get() = findViewById(R.id.group_theme_label)
val Activity.theme_frame: ViewGroup get() = findViewById(R.id.theme_frame)
/**
 * These buttons are typed only as View, so they are used for clicks and visibility only.
 */
val Activity.edit_button: View get() = findViewById(R.id.edit_button)
val Activity.finished_editing_button: View get() = findViewById(R.id.finished_editing_button)
val Activity.delete_button: View get() = findViewById(R.id.delete_button)
val Activity.delete_button_confirm: View get() = findViewById(R.id.delete_button_confirm)
val Activity.delete_button_cancel: View get() = findViewById(R.id.delete_button_cancel)

/*
 * Shows one group's name, key and theme colour, lets the user rename it, pick a theme or delete
 * it, and forwards each of these actions to a GroupDetailPresenter. The screen is launched through
 * create, which stores the group id as an extra. onCreate builds the presenter, passes it this
 * view and then the id, and wires every listener. The presenter reports back through
 * bindGroupDetails and close, and onStart and onStop are forwarded to it. Two TransitionAnimation
 * objects swap the edit and delete buttons, so the name field's enabled state and the visible
 * buttons change together.
 */
package dan.smurphy.com.freezly.groupdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import dan.smurphy.com.freezly.R
import dan.smurphy.com.freezly.preferences.FreezlyPreferencesActivity
import dan.smurphy.com.freezly.utilities.Const
import dan.smurphy.com.freezly.utilities.Event
import dan.smurphy.com.freezly.utilities.ThemeManager
import dan.smurphy.com.freezly.utilities.TransitionAnimation
import dan.smurphy.com.freezly.utilities.Utils
import dan.smurphy.com.freezly.utilities.afterTextChanged
import dan.smurphy.com.freezly.valueobjects.GroupMetaData
import kotlinx.android.synthetic.main.activity_group_detail.*

class GroupDetailActivity : AppCompatActivity(), GroupDetailView {

    companion object {
        /**
         * Builds the launch intent; onCreate force-unwraps this extra, so starting the activity
         * without a group id throws.
         */
        fun create(context: Context, groupId: String): Intent {
            return Intent(context, GroupDetailActivity::class.java).putExtra(GROUP_ID, groupId)
        }

        /**
         * Extra key shared by create and onCreate.
         */
        private const val GROUP_ID = "group_id"
    }

    private lateinit var presenter: GroupDetailPresenter
    private lateinit var editButtonTransition: TransitionAnimation
    private lateinit var deleteButtonTransition: TransitionAnimation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_detail)

        // The presenter receives the view before the group id is attached.
        presenter = GroupDetailPresenter()
        presenter.onViewCreated(this)

        val groupId = intent.getStringExtra(GROUP_ID)!!
        presenter.attachGroupId(groupId)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        delete_button.setOnClickListener { initiateDeletion() }
        delete_button_cancel.setOnClickListener { initiateDeletion() }
        delete_button_confirm.setOnClickListener { confirmDeletion() }

        edit_button.setOnClickListener { setEditing(true) }
        finished_editing_button.setOnClickListener { setEditing(false) }
        group_name.afterTextChanged { validateNameInput() }
        group_name.setOnEditorActionListener { view, i, _ -> onDoneClicked(view, i) }

        // The edit button scales into the finished button. The delete button fades into the
        // confirm and cancel pair.
        editButtonTransition = TransitionAnimation(arrayOf(edit_button), arrayOf(finished_editing_button), TransitionAnimation.Type.SCALE)
        deleteButtonTransition = TransitionAnimation(arrayOf(delete_button), arrayOf(delete_button_confirm, delete_button_cancel), TransitionAnimation.Type.FADE)

        // Attaches a click handler to every child of theme_frame.
        setUpThemeBox()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.group_detail_menu, menu)
        return true
    }

    // Settings opens the preferences screen and Up closes with a transition; any other item falls
    // through to super.
    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        R.id.action_settings -> {
            startActivity(FreezlyPreferencesActivity.create(this))
            true
        }
        android.R.id.home -> {
            closeActivity()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        closeActivity()
    }

    override fun bindGroupDetails(data: GroupMetaData) {
        group_name.text = Editable.Factory.getInstance().newEditable(data.name)
        // While the key still equals Const.DEFAULT_KEY, the loading string is shown in its place.
        group_key.text = if (data.key == Const.DEFAULT_KEY) getString(R.string.group_detail_loading) else data.key
        applyTheme(data.theme)
    }

    override fun onError() {
    }

    private fun applyTheme(theme: Int) {
        // Entry 2 of ThemeManager's colour array fills the toolbar and its container. Entry 4
        // colours both labels and the status bar.
        toolbar.setBackgroundColor(ContextCompat.getColor(this, ThemeManager.getThemeColours(theme, this)[2]))
        toolbar_container.setBackgroundColor(ContextCompat.getColor(this, ThemeManager.getThemeColours(theme, this)[2]))
        group_key_label.setTextColor(ContextCompat.getColor(this, ThemeManager.getThemeColours(theme, this)[4]))
        group_theme_label.setTextColor(ContextCompat.getColor(this, ThemeManager.getThemeColours(theme, this)[4]))
        window.statusBarColor = ContextCompat.getColor(this, ThemeManager.getThemeColours(theme, this)[4])
        // The pink theme gets a blue text highlight, and every other theme gets pink.
        if (theme == ThemeManager.THEME_PINK) {
            group_name.highlightColor = ContextCompat.getColor(this, R.color.highlight_blue)
        } else {
            group_name.highlightColor = ContextCompat.getColor(this, R.color.highlight_pink)
        }
        setSelectionByTheme(theme)
    }

    // Returns true only for the Done action with a valid name, which ends editing and consumes the
    // event; otherwise false leaves the event to the TextView's default handling.
    private fun onDoneClicked(textView: TextView, i: Int) : Boolean {
        if (i == EditorInfo.IME_ACTION_DONE) {
            if (presenter.isValidName(textView.text.toString())) {
                setEditing(false)
                return true
            }
        }
        return false
    }

    private fun setEditing(isStartingEdit: Boolean) {
        // Taps are ignored while the edit transition runs, so the field's enabled state and the
        // toggled buttons cannot drift out of step.
        if (!editButtonTransition.isAnimating) {
            group_name.isEnabled = isStartingEdit
            editButtonTransition.toggle()
            if (isStartingEdit) {
                group_name.requestFocus()
                group_name.selectAll()
                Utils.showKeyboard(this)
            } else {
                // Clears the selection before the name is submitted.
                group_name.setSelection(0, 0)
                presenter.submitName(group_name.text.toString())
            }
        }
    }

    // Delete and cancel both call this method, so each toggle flips between the single delete
    // button and the confirm/cancel pair.
    private fun initiateDeletion() {
        deleteButtonTransition.toggle()
    }

    private fun confirmDeletion() {
        // The presenter is told to delete, and then the activity finishes at once without waiting
        // for a result.
        presenter.onDeleteGroup()
        finish()
    }

    override fun close() {
        finish()
    }

    // Runs after every text change. An invalid name disables the finished button and dims it to
    // half alpha.
    private fun validateNameInput() {
        if (presenter.isValidName(group_name.text.toString())) {
            finished_editing_button.isEnabled = true
            finished_editing_button.alpha = 1F
        } else {
            finished_editing_button.isEnabled = false
            finished_editing_button.alpha = 0.5F
        }
    }

    // The tapped swatch is marked selected before the theme is submitted. Any view id not listed
    // below maps to THEME_PINK.
    private fun onThemeSelected(view: View) {
        setSelection(view)
        presenter.submitTheme(
                when (view.id) {
                    R.id.theme_blue -> ThemeManager.THEME_BLUE
                    R.id.theme_green -> ThemeManager.THEME_GREEN
                    R.id.theme_grey -> ThemeManager.THEME_GREY
                    R.id.theme_orange -> ThemeManager.THEME_ORANGE
                    R.id.theme_purple -> ThemeManager.THEME_PURPLE
                    else -> ThemeManager.THEME_PINK
                }
        )
        Event.logEvent(Event.THEME_CHANGE, this)
    }

    private fun setUpThemeBox() {
        // The loop variable is the child index, not a theme constant.
        for (theme in 0 until theme_frame.childCount) {
            theme_frame.getChildAt(theme).setOnClickListener { onThemeSelected(it) }
        }
    }

    // Child order in theme_frame is pink 0, blue 1, green 2, orange 3, purple 4, grey 5; for
    // example, THEME_GREY selects child 5. An unmatched theme leaves the selection unchanged.
    private fun setSelectionByTheme(theme: Int) {
        when (theme) {
            ThemeManager.THEME_PINK -> setSelection(theme_frame.getChildAt(0))
            ThemeManager.THEME_BLUE -> setSelection(theme_frame.getChildAt(1))
            ThemeManager.THEME_GREEN -> setSelection(theme_frame.getChildAt(2))
            ThemeManager.THEME_GREY -> setSelection(theme_frame.getChildAt(5))
            ThemeManager.THEME_ORANGE -> setSelection(theme_frame.getChildAt(3))
            ThemeManager.THEME_PURPLE -> setSelection(theme_frame.getChildAt(4))
        }
    }

    // Clears every child first, so only the given view stays selected when it is one of
    // theme_frame's children.
    private fun setSelection(view: View) {
        for (theme in 0 until theme_frame.childCount) {
            theme_frame.getChildAt(theme).isSelected = false
        }
        view.isSelected = true
    }

    // Finishes after any shared-element exit transition has run.
    private fun closeActivity() = supportFinishAfterTransition()
}

/*
 * Shows the items of the signed-in user's current group, read live from the database, and sends
 * dialog results back to it. Each onStart decides the next step in turn: the intro on a first
 * launch, the sign-in screen when no one is signed in or a prompt was asked for, otherwise
 * setUpUser when the uid differs from the one on screen. setUpUser builds a GroupManager, which
 * feeds the spinner. GroupManager calls onGroupDataAdded and onGroupDataRemoved, and these choose
 * which group selectGroup shows. selectGroup hangs the item listeners on that group's foods
 * reference, which itemRef holds until detachItemListeners takes them off.
 */
package dan.smurphy.com.freezly.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DatabaseReference;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.auth.SignInActivity;
import dan.smurphy.com.freezly.dialogs.DatePickerDialog;
import dan.smurphy.com.freezly.dialogs.JoinGroupDialog;
import dan.smurphy.com.freezly.dialogs.NewEntryDialog;
import dan.smurphy.com.freezly.dialogs.NewGroupDialog;
import dan.smurphy.com.freezly.eventlisteners.ItemEventListener;
import dan.smurphy.com.freezly.eventlisteners.NoDataListener;
import dan.smurphy.com.freezly.groupdetail.GroupDetailActivity;
import dan.smurphy.com.freezly.intro.IntroActivity;
import dan.smurphy.com.freezly.preferences.FreezlyPreferencesActivity;
import dan.smurphy.com.freezly.search.SearchActivity;
import dan.smurphy.com.freezly.utilities.Const;
import dan.smurphy.com.freezly.utilities.Event;
import dan.smurphy.com.freezly.utilities.FirebaseRef;
import dan.smurphy.com.freezly.utilities.SortHelper;
import dan.smurphy.com.freezly.utilities.ThemeManager;
import dan.smurphy.com.freezly.valueobjects.FreezerItem;
import dan.smurphy.com.freezly.valueobjects.GroupData;

/**
 * Lists the items of the group chosen in the toolbar spinner. Sends the user to the intro and the
 * sign-in screen first when needed, and rebuilds itself when the signed-in user changes.
 */
public class MainActivity extends AppCompatActivity implements FreezerAdapter.Callback, GroupManager.Callback,
        NewEntryDialog.Callback, DatePickerDialog.DateHandler, NewGroupDialog.GroupAddedListener,
        JoinGroupDialog.GroupJoinedListener, SortHelper.PreferenceGetter, AdapterView.OnItemSelectedListener {

    /**
     * Intent extra set only by getLoginPromptIntent; onCreate reads it into loginPrompt.
     */
    private static final String LOGIN_PROMPT = "login_prompt";
    /**
     * The add button and showEditItemDialog show the entry dialog under this tag, and handleDate
     * finds it again by the same tag.
     */
    private static final String NEW_ENTRY_TAG = "new_entry";
    private static final String DATE_PICKER_TAG = "date_picker";
    private static final String NEW_GROUP_TAG = "new_group";
    private static final String JOIN_GROUP_TAG = "join_group";

    private Toolbar toolbar;
    private Spinner spinner;
    private View emptyView;

    /**
     * The adapter, sort helper and both listeners are made once in onCreate and reused for every
     * group and user, so they are only ever detached and reattached, never rebuilt.
     */
    private FreezerAdapter adapter;
    private SortHelper sortHelper;
    private ItemEventListener itemListener;
    private NoDataListener noDataListener;

    /**
     * Uid whose groups are on screen; null until the first setUpUser. onStart compares the current
     * user's uid with it to decide whether to rebuild.
     */
    private String uid;
    /**
     * Null until a user is set up, which is why onDestroy and setUpUser check it before removing
     * its listeners.
     */
    private GroupManager groupManager;
    private SpinnerAdapter spinnerAdapter;
    /**
     * Null means no group is shown yet. onGroupDataAdded then selects the first group that
     * arrives, and the group-detail menu item does nothing.
     */
    private GroupData currentGroup;
    /**
     * The one reference both item listeners are attached to, or null when they are detached.
     */
    private DatabaseReference itemRef;
    /**
     * True only for a fresh creation from getLoginPromptIntent. onStart clears it as it opens
     * sign-in, so the prompt fires once.
     */
    private boolean loginPrompt;

    /**
     * Opens the main screen, which then opens the sign-in screen.
     */
    public static Intent getLoginPromptIntent(Context context) {
        // With CLEAR_TOP and the standard launch mode, an existing MainActivity in the task is
        // finished and created anew. onCreate then runs with no saved state and sees the extra.
        return new Intent(context, MainActivity.class)
                .putExtra(LOGIN_PROMPT, true)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The group spinner takes the title's place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        spinner = findViewById(R.id.groupSpinner);
        // A spinner pick reaches onItemSelected and then selectGroup.
        spinner.setOnItemSelectedListener(this);
        emptyView = findViewById(R.id.emptyView);

        sortHelper = new SortHelper(this);
        adapter = new FreezerAdapter(this, this);
        itemListener = new ItemEventListener(adapter);
        // onEmpty is handed in to show the empty view.
        noDataListener = new NoDataListener(this::onEmpty);

        RecyclerView foodList = findViewById(R.id.foodList);
        foodList.setLayoutManager(new LinearLayoutManager(this));
        foodList.setAdapter(adapter);

        // The filled-in dialog comes back through submitNewItemDialog.
        findViewById(R.id.addButton).setOnClickListener(view ->
                new NewEntryDialog().show(getSupportFragmentManager(), NEW_ENTRY_TAG));

        // The extra stays on the intent when the activity is recreated after a rotation. The
        // saved-state check keeps a recreation from opening sign-in a second time.
        loginPrompt = savedInstanceState == null && getIntent().getBooleanExtra(LOGIN_PROMPT, false);
    }

    /**
     * Runs again on return from the intro and the sign-in screen, so each step follows the last.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // Rebinds the rows, so a date format chosen in settings shows on return.
        adapter.notifyDataSetChanged();
        SharedPreferences prefs = getSharedPreferences(Const.FREEZLY_PREF, MODE_PRIVATE);
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

        // The flag defaults to true, so a file that never recorded it counts as a first launch.
        if (prefs.getBoolean(Const.FIRST_TIME_LAUNCH, true)) {
            startActivity(new Intent(this, IntroActivity.class));
        } else if (user == null || loginPrompt) {
            // Cleared before the sign-in screen starts, so the onStart that runs on return does
            // not open it again.
            loginPrompt = false;
            // Users from before sign-in existed never recorded the prompt, and get the new-feature text.
            startActivity(SignInActivity.Companion.getIntent(!prefs.contains(Const.GOOGLE_SIGNIN_PROMPT), this));
        } else if (!user.getUid().equals(uid)) {
            // A return from settings or search with the same user skips this, keeping the groups
            // and listeners in place. After a sign-in as a different account, the uid differs and
            // everything is rebuilt.
            setUpUser(user.getUid());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, database events would keep reaching this activity's adapter after it is
        // destroyed.
        if (groupManager != null) groupManager.removeAllListeners();
        detachItemListeners();
    }

    /**
     * The old user's listeners come off before anything new is made. Nulling currentGroup lets
     * onGroupDataAdded select the new user's first group.
     */
    private void setUpUser(String uid) {
        if (groupManager != null) groupManager.removeAllListeners();
        detachItemListeners();
        adapter.clearItems();
        currentGroup = null;

        this.uid = uid;
        groupManager = new GroupManager(this, uid);
        // The spinner reads its rows straight from groupManager as its DataProvider, so spinner
        // positions are the manager's positions.
        spinnerAdapter = new SpinnerAdapter(this, groupManager);
        spinner.setAdapter(spinnerAdapter);
    }

    /*
     * Shows the group's items and theme. Listeners are only swapped when the group changes.
     */
    private void selectGroup(GroupData groupData) {
        // If groups A and B are shown and the user picks B while A is current, the ids differ and
        // the listeners move to B's foods. If A arrives again, for example renamed, the ids match
        // and only the object and theme below are replaced.
        if (currentGroup == null || !currentGroup.getGroupId().equals(groupData.getGroupId())) {
            detachItemListeners();
            adapter.clearItems();
            // Hidden until the new group's listeners report data or no data.
            emptyView.setVisibility(View.GONE);

            itemRef = FirebaseRef.getGroupFoodsRef(groupData.getGroupId());
            itemRef.addChildEventListener(itemListener);
            itemRef.addValueEventListener(noDataListener);
        }
        // Set even when the id is unchanged, so a renamed or re-themed group replaces the old
        // object.
        currentGroup = groupData;
        applyTheme(groupData.getTheme());
    }

    private void detachItemListeners() {
        if (itemRef != null) {
            itemRef.removeEventListener(itemListener);
            itemRef.removeEventListener(noDataListener);
            // Nulling the reference makes a second call do nothing; onDestroy may follow setUpUser
            // or onGroupDataRemoved.
            itemRef = null;
        }
    }

    private void applyTheme(int theme) {
        // The status bar takes the last colour in the theme's list, so the list must not be empty.
        int[] colours = ThemeManager.getThemeColours(theme, this);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, ThemeManager.getPrimaryColour(theme)));
        getWindow().setStatusBarColor(ContextCompat.getColor(this, colours[colours.length - 1]));
        adapter.changeTheme(theme);
    }

    /*
     * Menu
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        // The icon starts as the saved default sort mode.
        menu.findItem(R.id.action_sort).setIcon(sortHelper.getResourceId(sortHelper.getDefaultSort()));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_sort) {
            // nextSortingMode moves to the next mode and returns its icon resource; the adapter
            // then re-sorts its current items.
            item.setIcon(sortHelper.nextSortingMode());
            adapter.sortItems();
        } else if (id == R.id.action_group_detail) {
            // Before any group is selected this item does nothing.
            if (currentGroup != null)
                startActivity(GroupDetailActivity.Companion.create(this, currentGroup.getGroupId()));
        } else if (id == R.id.action_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.action_settings) {
            startActivity(FreezlyPreferencesActivity.Companion.create(this));
        } else if (id == R.id.action_new_group) {
            new NewGroupDialog().show(getSupportFragmentManager(), NEW_GROUP_TAG);
        } else if (id == R.id.action_join_group) {
            new JoinGroupDialog().show(getSupportFragmentManager(), JOIN_GROUP_TAG);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /*
     * Spinner selection
     */

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The index is valid in groupManager because the spinner's adapter reads from it.
        selectGroup(groupManager.getItem(position));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /*
     * GroupManager.Callback implementation
     */

    @Override
    public void onGroupDataAdded(GroupData groupData, int position) {
        // The spinner's count changes with each added group.
        spinnerAdapter.notifyDataSetChanged();
        // The first group shows at once; a renamed or re-themed current group arrives here too.
        if (currentGroup == null || currentGroup.getGroupId().equals(groupData.getGroupId()))
            selectGroup(groupData);
    }

    @Override
    public void onGroupDataRemoved(GroupData groupData, int position) {
        // Runs for every removal, whether or not it was the current group.
        spinnerAdapter.notifyDataSetChanged();

        // With groups [A, B, C] and B at position 1 current, removing B leaves [A, C], and min(1,
        // 1) = 1 selects C. With C at position 2 current, removing C leaves [A, B], and min(2, 1)
        // = 1 selects B. Removing the only group leaves nothing selected.
        if (currentGroup != null && currentGroup.getGroupId().equals(groupData.getGroupId())) {
            currentGroup = null;
            detachItemListeners();
            adapter.clearItems();
            // The group that took the removed one's place, or the new last one, is shown instead.
            if (groupManager.getItemCount() > 0)
                selectGroup(groupManager.getItem(Math.min(position, groupManager.getItemCount() - 1)));
        }
        // Removing a group before the current one shifts its index: with C current at 2, removing
        // A moves C to 1. If this fires onItemSelected, selectGroup sees the same id and keeps the
        // listeners.
        if (currentGroup != null) spinner.setSelection(groupManager.indexOf(currentGroup.getGroupId()));
    }

    @Override
    public void addDefaultGroup() {
        // Creates a group under the current uid, with the resource's name and the default theme.
        new GroupHelper(uid).addGroup(getString(R.string.main_default_group_name), ThemeManager.DEFAULT_THEME);
    }

    /*
     * FreezerAdapter.Callback and SortHelper.PreferenceGetter implementation
     */

    @Override
    public SharedPreferences getPreferences() {
        // Returns the same shared file that onStart reads, so the sort helper and adapter keep
        // their settings there rather than in a per-activity file.
        return getSharedPreferences(Const.FREEZLY_PREF, MODE_PRIVATE);
    }

    @Override
    public void showEditItemDialog(FreezerItem freezerItem) {
        // The item keeps its push key, so submitNewItemDialog writes it back in place.
        NewEntryDialog dialog = new NewEntryDialog();
        dialog.setEditItem(freezerItem);
        dialog.show(getSupportFragmentManager(), NEW_ENTRY_TAG);
    }

    @Override
    public void onDataLoaded() {
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty() {
        emptyView.setVisibility(View.VISIBLE);
    }

    /*
     * NewEntryDialog.Callback and DatePickerDialog.DateHandler implementation
     */

    @Override
    public void submitNewItemDialog(FreezerItem freezerItem) {
        // Needs a selected group; the item is written under that group's foods.
        DatabaseReference foodsRef = FirebaseRef.getGroupFoodsRef(currentGroup.getGroupId());

        // An item without a push key is new; an edited item keeps its own.
        if (freezerItem.getPushKey() == null) {
            // push() makes a new unique child key for a new item.
            foodsRef.push().setValue(freezerItem);
            Event.logEvent(Event.ADD_FOOD, this);
        } else {
            // Overwrites the whole stored item at its existing key.
            foodsRef.child(freezerItem.getPushKey()).setValue(freezerItem);
            Event.logEvent(Event.EDIT_FOOD, this);
        }
    }

    @Override
    public void deleteItem(FreezerItem deleteItem) {
        // Removes the item at its push key from the current group's foods.
        FirebaseRef.getGroupFoodsRef(currentGroup.getGroupId()).child(deleteItem.getPushKey()).removeValue();
    }

    @Override
    public void openDatePicker() {
        new DatePickerDialog().show(getSupportFragmentManager(), DATE_PICKER_TAG);
    }

    @Override
    public void handleDate(int year, int month, int day) {
        // The date picker reports here, and the date is passed on to the entry dialog if it is
        // still open; if it has gone, the date is dropped.
        NewEntryDialog dialog = (NewEntryDialog) getSupportFragmentManager().findFragmentByTag(NEW_ENTRY_TAG);

        if (dialog != null)
            dialog.handleDate(year, month, day);
    }

    /*
     * NewGroupDialog.GroupAddedListener and JoinGroupDialog.GroupJoinedListener implementation
     */

    @Override
    public void submitNewGroup(String name) {
        // The group is created for the uid currently set up.
        new GroupHelper(uid).addGroup(name, ThemeManager.DEFAULT_THEME);
        Event.logEvent(Event.NEW_GROUP, this);
    }

    @Override
    public void submitJoinGroup(String pushKey) {
        // Joins the group with the given key for the current uid.
        new GroupHelper(uid).joinGroup(pushKey);
        Event.logEvent(Event.JOIN_GROUP, this);
    }
}

/*
 * Search screen for the signed-in user. SearchPresenter is built with the current uid and does the
 * searching, writing and undo. It also supplies ParentSearchAdapter's data and reports back
 * through searchComplete, showNoResults and showSnackbar. Each edit of the search field runs a new
 * search with the whole text. Dialog results for a tapped item go to the presenter, not straight
 * to the database. onStart and onStop are forwarded so the presenter starts and stops with the
 * screen.
 */
package dan.smurphy.com.freezly.search;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.dialogs.DatePickerDialog;
import dan.smurphy.com.freezly.dialogs.NewEntryDialog;
import dan.smurphy.com.freezly.utilities.Event;
import dan.smurphy.com.freezly.valueobjects.FreezerItem;

/**
 * Searches the items of every group the signed-in user belongs to as the search field changes.
 * Tapping a result opens it in NewEntryDialog, where it can be edited or deleted.
 */
public class SearchActivity extends AppCompatActivity implements SearchPresenter.SearchCallback,
        ParentSearchAdapter.Callback, NewEntryDialog.Callback, DatePickerDialog.DateHandler {

    /**
     * Shared by showEditItemDialog and handleDate, which finds the open dialog by it.
     */
    private static final String NEW_ENTRY_TAG = "new_entry";

    private SearchPresenter presenter;
    private ParentSearchAdapter adapter;
    private TextView noResults;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The search field takes the title's place.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Needs a signed-in user; getCurrentUser() must not be null here.
        presenter = new SearchPresenter(FirebaseAuth.getInstance().getCurrentUser().getUid(), this);
        // The presenter is also the adapter's SearchDataProvider, so the adapter shows whatever
        // the presenter last computed.
        adapter = new ParentSearchAdapter(this, presenter, this);

        RecyclerView results = findViewById(R.id.search_results);
        results.setLayoutManager(new LinearLayoutManager(this));
        results.setAdapter(adapter);

        noResults = findViewById(R.id.search_no_results);

        EditText searchField = findViewById(R.id.search_field);
        // Only afterTextChanged does anything; it runs once per edit, so each keystroke starts a
        // search.
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty term clears the results, so there is nothing left to report as missing.
                if (s.length() == 0)
                    showNoResults(false);

                // The search runs for the empty term too, after the no-results text is hidden.
                presenter.search(s.toString());
            }
        });

        // Logged on every creation, including a recreation after a rotation.
        Event.logEvent(Event.START_SEARCH, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        presenter.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /*
     * SearchCallback implementation
     */

    @Override
    public void searchComplete() {
        // Rebinds every block, since any group's results may have changed.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoResults(boolean b) {
        noResults.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSnackbar() {
        // The undo action hands control back to the presenter through onUndo.
        Snackbar.make(findViewById(R.id.search_results), R.string.search_item_deleted, Snackbar.LENGTH_LONG)
                .setAction(R.string.search_undo, view -> presenter.onUndo())
                .show();
    }

    /*
     * ParentSearchAdapter.Callback implementation
     */

    @Override
    public void showEditItemDialog(FreezerItem freezerItem) {
        NewEntryDialog dialog = new NewEntryDialog();
        dialog.setEditItem(freezerItem);
        dialog.show(getSupportFragmentManager(), NEW_ENTRY_TAG);
    }

    /*
     * NewEntryDialog.Callback implementation
     */

    @Override
    public void submitNewItemDialog(FreezerItem freezerItem) {
        // The presenter writes the item; this screen has no single current group to write under.
        presenter.submitItem(freezerItem);
    }

    @Override
    public void deleteItem(FreezerItem deleteItem) {
        // Only the push key is passed; the presenter finds the item from it.
        presenter.deleteItem(deleteItem.getPushKey());
    }

    @Override
    public void openDatePicker() {
        new DatePickerDialog().show(getSupportFragmentManager(), "date_picker");
    }

    @Override
    public void handleDate(int year, int month, int day) {
        // If the entry dialog has gone, the date is dropped.
        NewEntryDialog dialog = (NewEntryDialog) getSupportFragmentManager().findFragmentByTag(NEW_ENTRY_TAG);

        if (dialog != null)
            dialog.handleDate(year, month, day);
    }
}

/*
 * Lets the user join a group by typing its name and key. Done checks that both fields are
 * non-empty, shows the spinner and reads the groups reference once. The child whose meta name and
 * key match the input, ignoring case, gives the group id passed to the host's submitJoinGroup, and
 * the dialog then dismisses itself. If nothing matches, both fields are cleared and a message is
 * shown. onStart and onStop share one Handler: onStart delays showing the keyboard, and onStop
 * drops that pending task.
 */
package dan.smurphy.com.freezly.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.utilities.Const;
import dan.smurphy.com.freezly.utilities.FirebaseRef;
import dan.smurphy.com.freezly.valueobjects.GroupMetaData;

public class JoinGroupDialog extends DialogFragment implements View.OnClickListener{

    @BindView(R.id.dialogBox) ViewGroup rootView;
    @BindView(R.id.dialogUsername) EditText groupName;
    @BindView(R.id.dialogPassword) EditText groupKey;
    @BindView(R.id.doneButton) Button doneButton;
    @BindView(R.id.cancelButton) Button cancelButton;
    @BindView(R.id.dialogProgress) ProgressBar progressBar;

    /**
     * Host activity, set in onAttach; it receives the id of the matched group.
     */
    GroupJoinedListener listener;

    /**
     * Created in onCreateDialog, which runs before onStart posts to it.
     */
    private Handler handler;

    public interface GroupJoinedListener {
        void submitJoinGroup(String pushKey);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.dialog_join_group, null);
        ButterKnife.bind(this, view);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        handler = new Handler();

        doneButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view);

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The activity is cast, not the context argument, so a host without the interface
            // fails here on attach rather than on the first successful lookup.
            listener = (GroupJoinedListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString()
                    + " must implement GroupAddedListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Waits 100 ms so the dialog window exists before focus and the soft keyboard are
        // requested.
        handler.postDelayed(this::showKeyboard, 100);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Drops a pending showKeyboard so it cannot run after the dialog has stopped.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == R.id.doneButton) {
            // Lengths are checked before trimming, so a field of only spaces passes here and is
            // looked up as an empty string. If either field is empty, nothing happens and Done
            // stays enabled.
            if (groupName.getText().length() > 0 && groupKey.getText().length() > 0) {
                showLoading(true);
                joinGroup(groupName.getText().toString().trim(), groupKey.getText().toString().trim());
            }
        }

        if (id == R.id.cancelButton) {
            dismiss();
        }
    }


    private void joinGroup(String name, String key) {
        // A single read of the whole groups node; every child is scanned on the device.
        FirebaseRef.getGroupRef().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // Re-enables Done whether or not a match was found.
                showLoading(false);

                String groupId = findGroupId(snapshot);

                if (groupId != null) {
                    listener.submitJoinGroup(groupId);

                    // Make sure the dialog is actually supposed to be showing: it may have been
                    // cancelled while the lookup ran
                    if (isAdded() && !getActivity().isFinishing()) {
                        dismiss();
                    }
                } else {
                    // Both fields are cleared after a miss, so the user types name and key again.
                    groupName.getText().clear();
                    groupKey.getText().clear();
                    showToast(R.string.join_group_not_found_message);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On a read error the typed inputs are kept and only an error message is shown.
                showLoading(false);
                showToast(R.string.join_group_error_message);
            }

            @Nullable
            private String findGroupId(DataSnapshot snapshot) {
                // Returns the first matching child in the snapshot's order, so if two groups share
                // a name and key, the first one wins.
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    GroupMetaData groupMetaData = dataSnapshot.child("meta").getValue(GroupMetaData.class);

                    // Check for null or default values
                    if (groupMetaData == null ||
                            groupMetaData.getName() == null ||
                            groupMetaData.getKey() == null ||
                            key.equalsIgnoreCase(Const.DEFAULT_KEY)) {
                        continue; // Skip invalid or default key entries
                    }

                    // Perform a case-insensitive match for name and key
                    if (groupMetaData.getName().equalsIgnoreCase(name) &&
                            groupMetaData.getKey().equalsIgnoreCase(key)) {
                        return dataSnapshot.getKey(); // Return the group ID
                    }
                }

                // Return null if no match is found
                return null;
            }
        });
    }

    private void showKeyboard() {
        groupName.requestFocus();
        groupName.selectAll();
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // toggleSoftInput flips the keyboard's current state rather than only opening it.
            inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    private void showLoading(boolean loading) {
        if (loading) {
            // Disabling Done blocks a second lookup while one is still running.
            doneButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            doneButton.setEnabled(true);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showToast(int resId) {
        Snackbar.make(rootView, resId, Snackbar.LENGTH_SHORT).show();
    }

}

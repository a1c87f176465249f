/*
 * Asks the user for a new group name in a dialog and hands it to the hosting activity.
 * onCreateDialog inflates the layout and wires both buttons to this fragment. onAttach takes the
 * activity as the GroupAddedListener, onStart schedules the keyboard and onStop cancels it.
 * onClick either submits a non-blank name or just closes the dialog.
 */
package dan.smurphy.com.freezly.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.utilities.FTextView;

public class NewGroupDialog extends DialogFragment implements View.OnClickListener {

    EditText groupName;
    GroupAddedListener listener;
    /**
     * Created in onCreateDialog and shared by onStart and onStop, so a keyboard post that is still
     * waiting can be cancelled when the dialog stops.
     */
    private Handler handler;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = View.inflate(getActivity(), R.layout.dialog_new_group, null);
        handler = new Handler();

        FTextView title = view.findViewById(R.id.dialogTitle);
        title.setBold(true);
        groupName = view.findViewById(R.id.dialogUsername);

        // Both buttons use the same bold typeface, loaded from the app assets.
        Typeface gothic = Typeface.createFromAsset(getContext().getAssets(), "gothicbold.ttf");

        Button doneButton = view.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);
        doneButton.setTypeface(gothic, Typeface.NORMAL);

        Button cancelButton = view.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        cancelButton.setTypeface(gothic, Typeface.NORMAL);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time with a clear message when the host activity does not implement
            // GroupAddedListener, rather than later on the first submit.
            listener = (GroupAddedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement GroupAddedListener");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Show the keyboard shortly after the dialog starts
        handler.postDelayed(new Runnable(){
            public void run(){
                showKeyboard();
            }
        }, 100);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancel delayed keyboard if fragment closed before executed
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Done with an empty name, or one made only of spaces, does nothing and leaves the
        // dialog open.
        if (id == R.id.doneButton && groupName.getText().toString().trim().length() > 0) {
            // The name is passed exactly as typed, including any leading or trailing spaces; the
            // trim is used only for the blank check.
            listener.submitNewGroup(groupName.getText().toString());
            dismiss();
        }
        if (id == R.id.cancelButton) {
            dismiss();
        }
    }

    private void showKeyboard() {
        groupName.requestFocus();
        // Selecting all the text means typing replaces whatever is already in the field.
        groupName.selectAll();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggle the keyboard if it exists
        if (imm != null)
        {
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
    }

    /**
     * Implemented by the activity that shows this dialog, and receives the entered group name.
     */
    public interface GroupAddedListener {
        void submitNewGroup(String name);
    }
}

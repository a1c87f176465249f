/*
 * A form dialog for creating or editing a freezer item: a name, a description, a date and a switch
 * saying whether the date applies. The host activity is cast to Callback on attach. It receives
 * the built item, delete requests and requests to open a date picker, and it sends a picked date
 * back through handleDate. The date field holds epoch milliseconds, with 0 meaning unset; setDate
 * replaces 0 with the current time, and onSaveInstanceState keeps the value across recreation. If
 * setEditItem is called before the dialog starts, onStart copies that item into the form once and
 * shows the delete button.
 */
package dan.smurphy.com.freezly.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.Unbinder;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.utilities.DateUtil;
import dan.smurphy.com.freezly.utilities.FTextView;
import dan.smurphy.com.freezly.valueobjects.FreezerItem;

import java.util.Calendar;

public class NewEntryDialog extends DialogFragment {

    /**
     * Bundle key under which date is saved and restored.
     */
    private static final String DATE_KEY = "date_key";

    private Callback callback;
    @BindView(R.id.dialogTitle) FTextView title;
    @BindView(R.id.foodItem) EditText foodItem;
    @BindView(R.id.foodDesc) EditText foodDesc;
    @BindView(R.id.dateText) FTextView dateText;
    @BindView(R.id.dateIcon) ImageView dateIcon;
    @BindView(R.id.dateBox) RelativeLayout dateBox;
    @BindView(R.id.dateToggleSwitch) Switch dateSwitch;
    @BindView(R.id.deleteButton) Button deleteButton;
    private DateUtil dateUtil;

    /**
     * The item being edited; null means the dialog creates a new item.
     */
    FreezerItem editItem;
    /**
     * Epoch milliseconds of the chosen date; it stays 0 until setDate first runs.
     */
    long date;
    /**
     * Mirrors the switch; while false, tapping the date box does not open the picker.
     */
    boolean dateActive = true;
    private Handler handler;

    public interface Callback {
        void submitNewItemDialog(FreezerItem freezerItem);
        void deleteItem(FreezerItem deleteItem);
        void openDatePicker();
    }

    Unbinder unbinder;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View view = View.inflate(getActivity(), R.layout.dialog_new_entry, null);
        // The Unbinder is kept so that onDestroyView can clear the bindings.
        unbinder = ButterKnife.bind(this, view);
        dateUtil = new DateUtil(getContext());
        handler = new Handler();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        title.setBold(true);
        Typeface gothic = Typeface.createFromAsset(getContext().getAssets(), "gothicbold.ttf");

        Button done = view.findViewById(R.id.doneButton);
        done.setTypeface(gothic, Typeface.NORMAL);

        Button cancel = view.findViewById(R.id.cancelButton);
        cancel.setTypeface(gothic, Typeface.NORMAL);

        // After recreation the saved date is restored here, and onStart shows it instead of the
        // current time.
        if (savedInstanceState != null) {
            date = savedInstanceState.getLong(DATE_KEY);
        }

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view);

        return builder.create();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement NewEntryDialog.Callback");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Filled on the first start only, while date is still 0, so coming back to the dialog
        // keeps the user's changes.
        if (editItem != null && date == 0) {
            foodItem.setText(editItem.getFoodItem());
            foodDesc.setText(editItem.getFoodDesc());
            title.setText("Edit Item");
            toggleDateSwitch(editItem.isDateActive());
            // If the edited item's start is 0, the setDate call below shows the current time
            // instead.
            date = editItem.getDateStart();

            deleteButton.setVisibility(View.VISIBLE);
        }
        // For a new item, date is 0 on the first start, so setDate stores the current time here;
        // from then on date is non-zero and the editItem copy above is skipped.
        setDate(date);
        // Waits 100 ms so the dialog window exists before focus and the keyboard are requested.
        handler.postDelayed(this::showKeyboard, 100);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(DATE_KEY, date);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setEditItem(FreezerItem editItem) {
        this.editItem = editItem;
    }

    private void getInput() {
        String item = foodItem.getText().toString();
        String desc = foodDesc.getText().toString();
        boolean dateFlag = dateSwitch.isChecked();

        if (item.length() > 0) {
            // The date is stored even when the switch is off; dateFlag records whether it applies.
            // An empty name submits nothing and leaves the dialog open.
            FreezerItem newItem = new FreezerItem(item, desc, date, dateFlag);
            if (editItem != null) {
                // Copying the push key ties the submitted object to the item being edited; a new
                // entry leaves it unset here.
                newItem.setPushKey(editItem.getPushKey());
            }
            callback.submitNewItemDialog(newItem);
            dismiss();
        }
    }

    private void setDate(long time) {
        Calendar calendar = Calendar.getInstance();
        if (time != 0) {
            calendar.setTimeInMillis(time);
        }
        date = calendar.getTimeInMillis();

        dateText.setText(dateUtil.timeToString(date));
    }

    @OnClick({R.id.doneButton, R.id.cancelButton, R.id.dateBox, R.id.deleteButton})
    void onClick(View view) {
        int id = view.getId();

        if (id == R.id.doneButton) {
            getInput();
        }

        if (id == R.id.cancelButton) {
            dismiss();
        }

        if (id == R.id.dateBox && dateActive) {
            callback.openDatePicker();
        }

        if (id == R.id.deleteButton) {
            callback.deleteItem(editItem);
            dismiss();
        }
    }

    @OnCheckedChanged(R.id.dateToggleSwitch)
    void toggleDateSwitch(boolean toggled) {
        if (toggled) {
            // Setting the state here keeps the switch in step when this is called directly from
            // onStart. When the call comes from the switch's own listener, the state is already
            // set, and CompoundButton does not notify again for an unchanged state.
            dateSwitch.setChecked(true);
            dateText.setAlpha(1);
            dateIcon.setAlpha(1);
            dateActive = true;
        } else {
            dateSwitch.setChecked(false);
            // Dims the date text and icon to 30% opacity to show that the date is off.
            dateText.setAlpha(.3f);
            dateIcon.setAlpha(.3f);
            dateActive = false;
        }
    }

    /**
     * Called by the host with the picker's values; month is zero-based.
     */
    public void handleDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar.set(year, month, day) leaves the hour, minute and second of the current time in
        // place, so the stored value is the picked day at the current time of day.
        c.set(year, month, day);
        setDate(c.getTimeInMillis());
    }

    private void showKeyboard() {
        // foodItem is null once unbind has run, so a late task does nothing.
        if (foodItem != null) {
            foodItem.requestFocus();
            foodItem.selectAll();
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
            }
        }
    }

}

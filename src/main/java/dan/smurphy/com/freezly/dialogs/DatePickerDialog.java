/*
 * Shows the platform date picker inside a DialogFragment, opened on today's date, and passes the
 * chosen date to the host activity. When the fragment attaches, the activity is cast to
 * DateHandler, and onDateSet forwards year, month and day to it unchanged.
 */
package dan.smurphy.com.freezly.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

    DateHandler handler;

    public interface DateHandler{
        void handleDate(int year, int month, int day);
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        try {
            // If the host does not implement DateHandler, this fails at once with a message naming
            // the required interface.
            handler = (DateHandler) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement DatePickerDialog.DateHandler");
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, the same numbering the picker uses, so January is 0 both
        // here and in handleDate.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        return new android.app.DatePickerDialog(getActivity(), this, year, month, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        handler.handleDate(year, month, day);
    }

}

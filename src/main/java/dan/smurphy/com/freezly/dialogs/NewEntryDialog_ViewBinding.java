/*
 * Wires NewEntryDialog's annotated fields and handlers to its inflated layout. The constructor
 * finds each required view by id and casts it to the field's type. It routes clicks on the date
 * box and the delete, done and cancel buttons to target.onClick, and switch changes to
 * target.toggleDateSwitch. The views that carry listeners are also kept in fields of their own, so
 * unbind can detach those listeners after nulling the dialog's fields. A second unbind throws.
 */
package dan.smurphy.com.freezly.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.utilities.FTextView;

public class NewEntryDialog_ViewBinding implements Unbinder {
  private NewEntryDialog target;

  /**
   * Each of these is kept only so that unbind can remove the listener set on it.
   */
  private View dateBoxView;
  private View dateSwitchView;
  private View deleteButtonView;
  private View doneButtonView;
  private View cancelButtonView;

  @UiThread
  public NewEntryDialog_ViewBinding(final NewEntryDialog target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.dialogTitle, "field 'title'", FTextView.class);
    target.foodItem = Utils.findRequiredViewAsType(source, R.id.foodItem, "field 'foodItem'", EditText.class);
    target.foodDesc = Utils.findRequiredViewAsType(source, R.id.foodDesc, "field 'foodDesc'", EditText.class);
    target.dateText = Utils.findRequiredViewAsType(source, R.id.dateText, "field 'dateText'", FTextView.class);
    target.dateIcon = Utils.findRequiredViewAsType(source, R.id.dateIcon, "field 'dateIcon'", ImageView.class);
    View view;
    // The date box is both a field and a click source, so it is found once, cast for the field,
    // and the same view gets the listener.
    view = Utils.findRequiredView(source, R.id.dateBox, "field 'dateBox' and method 'onClick'");
    target.dateBox = Utils.castView(view, R.id.dateBox, "field 'dateBox'", RelativeLayout.class);
    dateBoxView = view;
    // DebouncingOnClickListener drops taps that arrive before the previous one has been handled,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.dateToggleSwitch, "field 'dateSwitch' and method 'toggleDateSwitch'");
    target.dateSwitch = Utils.castView(view, R.id.dateToggleSwitch, "field 'dateSwitch'", Switch.class);
    dateSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.toggleDateSwitch(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.deleteButton, "field 'deleteButton' and method 'onClick'");
    target.deleteButton = Utils.castView(view, R.id.deleteButton, "field 'deleteButton'", Button.class);
    deleteButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Done and cancel have no field in the dialog, only the onClick route, so they are found but
    // neither cast nor assigned.
    view = Utils.findRequiredView(source, R.id.doneButton, "method 'onClick'");
    doneButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onClick'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    NewEntryDialog target = this.target;
    // Clearing target first makes a repeated unbind throw instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.foodItem = null;
    target.foodDesc = null;
    target.dateText = null;
    target.dateIcon = null;
    target.dateBox = null;
    target.dateSwitch = null;
    target.deleteButton = null;

    // Detaching the listeners stops these views from calling back into a dialog whose view fields
    // are now null.
    dateBoxView.setOnClickListener(null);
    dateBoxView = null;
    ((CompoundButton) dateSwitchView).setOnCheckedChangeListener(null);
    dateSwitchView = null;
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    doneButtonView.setOnClickListener(null);
    doneButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
  }
}

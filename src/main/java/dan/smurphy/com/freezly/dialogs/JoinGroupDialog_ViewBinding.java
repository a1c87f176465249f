/*
 * Connects JoinGroupDialog's annotated view fields to the inflated layout and later disconnects
 * them. The constructor looks up each id in the source view and assigns it to the matching field.
 * The descriptive string names that field in the error raised when an id is absent or has the
 * wrong type. unbind sets the same six fields back to null.
 */
package dan.smurphy.com.freezly.dialogs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dan.smurphy.com.freezly.R;

public class JoinGroupDialog_ViewBinding implements Unbinder {
  private JoinGroupDialog target;

  @UiThread
  public JoinGroupDialog_ViewBinding(JoinGroupDialog target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.dialogBox, "field 'rootView'", ViewGroup.class);
    target.groupName = Utils.findRequiredViewAsType(source, R.id.dialogUsername, "field 'groupName'", EditText.class);
    target.groupKey = Utils.findRequiredViewAsType(source, R.id.dialogPassword, "field 'groupKey'", EditText.class);
    target.doneButton = Utils.findRequiredViewAsType(source, R.id.doneButton, "field 'doneButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.dialogProgress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    JoinGroupDialog target = this.target;
    // target is cleared on the first call, so a second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.groupName = null;
    target.groupKey = null;
    target.doneButton = null;
    target.cancelButton = null;
    target.progressBar = null;
  }
}

/*
 * Wires the four view fields of a FreezerAdapter.FoodHolder to child views found by id in an
 * inflated row, and nulls them again on unbind. The constructor does the binding; unbind may run
 * only once, because it clears target and a second call throws.
 */
package dan.smurphy.com.freezly.main;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.utilities.FTextView;

public class FreezerAdapter$FoodHolder_ViewBinding implements Unbinder {
  private FreezerAdapter.FoodHolder target;

  public FreezerAdapter$FoodHolder_ViewBinding(FreezerAdapter.FoodHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is not found under source or the view is not of the
    // given class. The quoted text names the field in that error.
    target.foodTitle = Utils.findRequiredViewAsType(source, R.id.foodText, "field 'foodTitle'", FTextView.class);
    target.foodDesc = Utils.findRequiredViewAsType(source, R.id.foodItem, "field 'foodDesc'", FTextView.class);
    target.foodDate = Utils.findRequiredViewAsType(source, R.id.foodDate, "field 'foodDate'", FTextView.class);
    target.dateSymbol = Utils.findRequiredViewAsType(source, R.id.dateSymbol, "field 'dateSymbol'", ImageView.class);
  }

  @Override
  public void unbind() {
    FreezerAdapter.FoodHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.foodTitle = null;
    target.foodDesc = null;
    target.foodDate = null;
    target.dateSymbol = null;
  }
}

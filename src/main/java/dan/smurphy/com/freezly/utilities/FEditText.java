/*
 * EditText that applies the gothic.ttf asset font in every constructor, with setBold switching
 * between that font and gothicbold.ttf; it is marked deprecated.
 */
package dan.smurphy.com.freezly.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

@Deprecated
public class FEditText extends EditText {
    @SuppressWarnings("unused")
    public FEditText(Context context) {
        super(context);
        setGothic();
    }

    @SuppressWarnings("unused")
    public FEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGothic();
    }

    @SuppressWarnings("unused")
    public FEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGothic();
    }

    private void setGothic() {
        // createFromAsset loads the font afresh on each call, so each view and each setBold call
        // builds its own Typeface.
        Typeface gothic = Typeface.createFromAsset(getContext().getAssets(), "gothic.ttf");
        setTypeface(gothic, Typeface.NORMAL);
    }

    @SuppressWarnings("unused")
    public void setBold(boolean bold) {
        if (bold) {
            Typeface gothic_bold = Typeface.createFromAsset(getContext().getAssets(), "gothicbold.ttf");
            // The bold look comes from the separate font file, so the style flag stays NORMAL and
            // no synthetic bolding is added on top.
            setTypeface(gothic_bold, Typeface.NORMAL);
        } else {
            setGothic();
        }
    }
}

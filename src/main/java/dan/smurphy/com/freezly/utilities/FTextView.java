/*
 * TextView counterpart of FEditText: every constructor applies the gothic.ttf asset font, and
 * setBold swaps to gothicbold.ttf or back; the class is marked deprecated.
 */
package dan.smurphy.com.freezly.utilities;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

@Deprecated
@SuppressWarnings("unused")
public class FTextView extends TextView {

    @SuppressWarnings("unused")
    public FTextView(Context context) {
        super(context);
        setGothic();
    }

    public FTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGothic();
    }

    public FTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGothic();
    }

    private void setGothic() {
        Typeface gothic = Typeface.createFromAsset(getContext().getAssets(), "gothic.ttf");
        // NORMAL style keeps the asset font as drawn, without extra synthetic styling.
        setTypeface(gothic, Typeface.NORMAL);
    }

    /**
     * Passing false restores the regular font by reloading gothic.ttf rather than reusing an
     * earlier Typeface.
     */
    public void setBold(boolean bold) {
        if (bold) {
            Typeface gothic_bold = Typeface.createFromAsset(getContext().getAssets(), "gothicbold.ttf");
            setTypeface(gothic_bold, Typeface.NORMAL);
        } else {
            setGothic();
        }
    }
}

/*
 * Shows one intro page whose content view is built by the host activity. newInstance stores the
 * page position in the arguments and onCreate reads it back. onAttach requires the host to be a
 * ViewGetter, and onCreateView asks the host for the view at that position.
 */
package dan.smurphy.com.freezly.intro;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import dan.smurphy.com.freezly.R;

public class IntroFragment extends Fragment {

    public static final String FRAGMENT_POSITION = "fragment_position";

    /**
     * Stays 0 when no arguments are set, which shows the first page.
     */
    private int position;
    private ViewGetter viewGetter;

    public static IntroFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_POSITION, position);

        IntroFragment fragment = new IntroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(FRAGMENT_POSITION);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ViewGetter)
            viewGetter = (ViewGetter) context;
        else
            throw new RuntimeException(context.toString() + " must implement IntroFragment.ViewGetter");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflater and container are not used; the host returns a view that is already
        // inflated for this position.
        return viewGetter.getView(position);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set arrow button click
        if (position == 0) {
            // Only the first page is wired to the arrow, and the activity's onClick treats the
            // arrow like Next.
            view.findViewById(R.id.intro_arrow).setOnClickListener((View.OnClickListener) getActivity());
        }
    }

    public interface ViewGetter {
        View getView(int position);
    }
}

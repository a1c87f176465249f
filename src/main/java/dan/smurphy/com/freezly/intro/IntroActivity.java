/*
 * Runs a four-page intro carousel and records, when the user leaves it, that the intro has been
 * seen. onCreate builds the pager, a row of dot indicators and two colour tables. PageChanger then
 * blends the background and status colours during scrolls, and updates the dots and button text
 * when a page is selected. Page contents come from getView, which each IntroFragment calls through
 * the ViewGetter interface. Skip, or Next on the last page, calls end to save preferences and
 * finish.
 */
package dan.smurphy.com.freezly.intro;

import android.animation.ArgbEvaluator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.utilities.Const;

import java.util.HashMap;

public class IntroActivity extends AppCompatActivity implements View.OnClickListener, IntroFragment.ViewGetter {

    /**
     * Sizes the pager, the dot row and both colour tables. setUpColours fills exactly indices 0 to
     * 3 and getView has four layouts, so changing this value means changing both of them as well.
     */
    private int pageCount = 4;
    ArgbEvaluator argbEvaluator;
    ViewPager pager;
    RelativeLayout background, buttonFrame;
    TextView nextButton, skipButton;
    /**
     * Dot indicators keyed by page index, from 0 to pageCount - 1.
     */
    HashMap<Integer, TextView> progressButtons;
    /**
     * Index i of progressColours is the page background for page i, and index i of statusColours
     * is the matching bottom bar and status bar colour.
     */
    Integer[] progressColours, statusColours;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        argbEvaluator = new ArgbEvaluator();
        progressButtons = new HashMap<>();
        progressColours = new Integer[pageCount];
        statusColours = new Integer[pageCount];

        IntroPagerAdapter adapter = new IntroPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.introViewpager);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new PageChanger());

        buttonFrame = findViewById(R.id.buttonFrame);
        background = findViewById(R.id.introBackground);
        initialiseBottomBar();
        setUpColours();
    }

    private void initialiseBottomBar() {
        skipButton = findViewById(R.id.skipButton);
        nextButton = findViewById(R.id.nextButton);
        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        LinearLayout buttonHolder = findViewById(R.id.buttonHolder);

        for (int i = 0; i < pageCount; i++) {
            TextView button = new TextView(this);
            // Each indicator is a bullet character shown at low opacity; the dot for the selected
            // page is raised to 0.8 alpha.
            button.setText(Html.fromHtml("&#8226;"));
            button.setAlpha(0.3f);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f);
            button.setPadding(0, 0, 8, 0);
            button.setTextColor(ContextCompat.getColor(this, R.color.white));

            progressButtons.put(i, button);
            buttonHolder.addView(button);
        }

        // The pager starts on page 0, so its dot is highlighted before any page change event
        // arrives.
        progressButtons.get(0).setAlpha(0.8f);
    }

    private void setUpColours() {
        // Page background colours
        progressColours[0] = ContextCompat.getColor(this, R.color.gradient_blue_3);
        progressColours[1] = ContextCompat.getColor(this, R.color.gradient_green_3);
        progressColours[2] = ContextCompat.getColor(this, R.color.gradient_orange_3);
        progressColours[3] = ContextCompat.getColor(this, R.color.gradient_pink_3);
        // Bottom bar and status bar colours
        statusColours[0] = ContextCompat.getColor(this, R.color.gradient_blue_6);
        statusColours[1] = ContextCompat.getColor(this, R.color.gradient_green_6);
        statusColours[2] = ContextCompat.getColor(this, R.color.gradient_orange_6);
        statusColours[3] = ContextCompat.getColor(this, R.color.gradient_pink_6);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.skipButton) {
            end();
        }
        // The arrow on the first intro page also routes here, because IntroFragment sets this
        // activity as its click listener.
        if (v.getId() == R.id.nextButton || v.getId() == R.id.intro_arrow) {
            int currentItem = pager.getCurrentItem();
            // For example, on page 2 of 4, Next moves to page 3; on page 3 it ends the intro
            // instead.
            if (currentItem < pageCount - 1) {
                pager.setCurrentItem(++currentItem);
            } else {
                end();
            }
        }
    }

    private void end() {
        // Save that user has already entered application
        // Set first time launch to false
        SharedPreferences prefs = getSharedPreferences(Const.FREEZLY_PREF, MODE_PRIVATE);
        prefs.edit().putBoolean(Const.FIRST_TIME_LAUNCH, false).apply();
        prefs.edit().putBoolean(Const.GOOGLE_SIGNIN_PROMPT, false).apply();
        finish();
    }

    @Override
    public View getView(int position) {
        // Maps a page index to its layout. Any index outside 0 to 2, including 3, falls through to
        // the fourth page.
        switch (position) {
            case 0:
                return View.inflate(this, R.layout.intro_page_1, null);
            case 1:
                return View.inflate(this, R.layout.intro_page_2, null);
            case 2:
                return View.inflate(this, R.layout.intro_page_3, null);
            case 3:
            default:
                return View.inflate(this, R.layout.intro_page_4, null);
        }
    }

    public class PageChanger implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Blend background, bottom bar and status bar colours as the page scrolls
            if (position < pageCount - 1 && position < progressColours.length - 1) {
                background.setBackgroundColor((Integer) argbEvaluator.evaluate(positionOffset, progressColours[position], progressColours[position + 1]));
                buttonFrame.setBackgroundColor((Integer) argbEvaluator.evaluate(positionOffset, statusColours[position], statusColours[position + 1]));
                getWindow().setStatusBarColor((Integer) argbEvaluator.evaluate(positionOffset, statusColours[position], statusColours[position + 1]));
            } else {
                background.setBackgroundColor(progressColours[progressColours.length - 1]);
                buttonFrame.setBackgroundColor(statusColours[progressColours.length - 1]);
                getWindow().setStatusBarColor(statusColours[progressColours.length - 1]);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Change button alpha according to which is selected
            for (int i = 0; i < pageCount; i++) {
                if (i == position) {
                    progressButtons.get(i).setAlpha(0.8f);
                } else {
                    progressButtons.get(i).setAlpha(0.3f);
                }
            }
            // If the last intro screen, change next button text to 'done'
            if (pager.getCurrentItem() == pageCount - 1) {
                // This label matches onClick, where Next on the last page ends the intro.
                nextButton.setText("DONE");
            } else {
                nextButton.setText("NEXT");
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    public class IntroPagerAdapter extends FragmentPagerAdapter {

        IntroPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is an IntroFragment that knows only its position and asks this activity
            // for its view.
            return IntroFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return pageCount;
        }
    }
}

package dan.smurphy.com.freezly.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Spinner;
import android.widget.TextView;

import dan.smurphy.com.freezly.AppTest;
import dan.smurphy.com.freezly.R;
import dan.smurphy.com.freezly.intro.IntroActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

    @Test
    public void firstLaunchOpensTheIntro() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void userWithoutGroupsGetsTheDefaultGroup() {
        String uid = signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        Spinner spinner = main.findViewById(R.id.groupSpinner);
        assertEquals(1, spinner.getCount());
        assertEquals(1, ((java.util.Map<?, ?>) read("users/" + uid + "/groups").getValue()).size());
    }
}

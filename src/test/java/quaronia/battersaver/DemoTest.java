/*
 * Builds DemoActivity, idles two seconds and checks the progress, title and subtitle of its four
 * CircularProgressBar views. The second bar is the animated one, expected to end at 77 with the
 * title 77%.
 */
package quaronia.battersaver;

import com.lylc.widget.circularprogressbar.CircularProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import quaronia.battersaver.activity.DemoActivity;

import static org.junit.Assert.assertEquals;

/** Job 17: the demo screen's four progress bars. */
@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    @Test
    public void showsFourBarsOneAnimatedToItsEnd() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // The idle time comes before the checks so the animated bar is read at its final value.
        Phone.idle(2000);

        CircularProgressBar animated = demo.findViewById(R.id.circularprogressbar2);
        assertEquals(45, ((CircularProgressBar) demo.findViewById(R.id.circularprogressbar1)).getProgress());
        assertEquals(77, animated.getProgress());
        assertEquals("77%", animated.getTitle());
        assertEquals("done", animated.getSubTitle());
        CircularProgressBar month = demo.findViewById(R.id.circularprogressbar3);
        assertEquals("June", month.getTitle());
        assertEquals("2013", month.getSubTitle());
        assertEquals(42, month.getProgress());
        assertEquals(99, ((CircularProgressBar) demo.findViewById(R.id.circularprogressbar4)).getProgress());
    }
}

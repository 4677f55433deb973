/*
 * Fills four circular progress bars from the activity_demo layout with fixed values, titles and
 * subtitles; the second is animated from 0 to 77 with a listener that keeps its title in step with
 * the running value.
 */
package quaronia.battersaver.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import quaronia.battersaver.R;

import com.lylc.widget.circularprogressbar.CircularProgressBar;

public class DemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        CircularProgressBar c1 = (CircularProgressBar) findViewById(R.id.circularprogressbar1);
        c1.setProgress(45);

        // Animates progress from 0 to 77, showing the current value as the title
        final CircularProgressBar c2 = (CircularProgressBar) findViewById(R.id.circularprogressbar2);
        // Each progress tick rewrites the title, so at 50 it reads "50%"; the subtitle is set only
        // once the animation reaches its end value of 77.
        c2.animateProgressTo(0, 77, new CircularProgressBar.ProgressAnimationListener() {

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationProgress(int progress) {
                c2.setTitle(progress + "%");
            }

            @Override
            public void onAnimationFinish() {
                c2.setSubTitle("done");
            }
        });

        CircularProgressBar c3 = (CircularProgressBar) findViewById(R.id.circularprogressbar3);
        c3.setTitle("June");
        c3.setSubTitle("2013");
        c3.setProgress(42);

        CircularProgressBar c4 = (CircularProgressBar) findViewById(R.id.circularprogressbar4);
        c4.setProgress(99);
    }
}

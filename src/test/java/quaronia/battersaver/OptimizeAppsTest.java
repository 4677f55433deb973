/*
 * Checks the app-clearing screen against faked running processes: what the stop and cancel buttons
 * do to the stored mode value and optimized flag, which views show, and the alarm that later ends
 * the optimized state. openWithRunning fakes the processes before building the activity and waits
 * until the count shows, since the list loads after setup returns. Time moves only through the
 * main looper, and the alarm's saved intent is handed to the receiver directly, playing the
 * system's part in firing it.
 */
package quaronia.battersaver;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import quaronia.battersaver.activity.OptimizeAppsActivity;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.receiver.AppOptimizeReceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5 and 6: clearing running apps earns a bonus and an alarm that ends the optimized state. */
@RunWith(RobolectricTestRunner.class)
public class OptimizeAppsTest {
    private final MyPrefferences prefs = new MyPrefferences(Phone.app());

    /**
     * settle polls for up to 100 rounds of 50 ms until the running-apps count becomes visible,
     * which is the sign that the list has loaded.
     */
    private OptimizeAppsActivity openWithRunning(String... packageNames) throws Exception {
        Phone.run(packageNames);
        OptimizeAppsActivity screen = Robolectric.buildActivity(OptimizeAppsActivity.class).setup().get();
        Phone.settle(() -> screen.findViewById(R.id.runningAppsValue).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static int visibility(OptimizeAppsActivity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    @Test
    public void stopClearsTheAppsAddsTheBonusAndSchedulesTheExpiry() throws Exception {
        // The value starts at -22 so the bonus shows as an addition: -22 plus 45 for two cleared
        // apps gives the 23 checked below.
        prefs.setModeValue(-22);
        OptimizeAppsActivity screen = openWithRunning("com.example.mail", "com.example.maps");
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", ((TextView) screen.findViewById(R.id.runningAppsValue)).getText().toString());
        // Phone.run labels each app with the text after the last dot, so com.example.maps shows as
        // maps.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("maps", ((TextView) row.findViewById(R.id.optimizeAppName)).getText().toString());

        // Read before the tap, so the alarm's trigger time can be checked as 30 minutes later,
        // within 2000 ms.
        long now = System.currentTimeMillis();
        screen.findViewById(R.id.stop).performClick();
        Phone.idle(5000);

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(23, prefs.getModeValue());
        assertTrue(prefs.isAppOptimize());
        assertEquals(View.VISIBLE, visibility(screen, R.id.okIcon));
        assertEquals(View.GONE, visibility(screen, R.id.stop));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) Phone.app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(30 * 60 * 1000, alarm.triggerAtTime - now, 2000);
        assertEquals(AppOptimizeReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The screen closes itself shortly after the done state shows.
        Phone.idle(1500);
        assertTrue(screen.isFinishing());

        // The phone fires the alarm: it hands the saved intent to the receiver it names.
        new AppOptimizeReceiver().onReceive(Phone.app(), shadowOf(alarm.operation).getSavedIntent());
        assertFalse(prefs.isAppOptimize());
    }

    @Test
    public void cancelClosesAndAnOptimizedPhoneShowsTheDoneStateAtOnce() throws Exception {
        OptimizeAppsActivity screen = openWithRunning("com.example.mail");
        screen.findViewById(R.id.cancel).performClick();
        assertTrue(screen.isFinishing());
        // Cancel adds no bonus.
        assertEquals(0, prefs.getModeValue());

        // With the flag set, a newly built screen shows the done state right after setup.
        prefs.setAppOptimize(true);
        OptimizeAppsActivity again = Robolectric.buildActivity(OptimizeAppsActivity.class).setup().get();
        assertEquals(View.VISIBLE, visibility(again, R.id.noAppsRunning));
        assertEquals(View.VISIBLE, visibility(again, R.id.okIcon));
        assertEquals(View.GONE, visibility(again, R.id.stop));
    }

    /** Up to 3 cleared apps add 45, up to 6 add 60, more add 85. */
    @Test
    public void theBonusGrowsWithTheNumberOfClearedApps() throws Exception {
        // Each pair is a running-app count and its expected bonus, taken on both sides of each
        // step.
        int[][] tiers = {{3, 45}, {4, 60}, {6, 60}, {7, 85}};
        for (int[] tier : tiers) {
            // Both values are reset each round, so no bonus carries over and the screen does not
            // open already in the done state.
            prefs.setModeValue(0);
            prefs.setAppOptimize(false);
            String[] running = new String[tier[0]];
            for (int i = 0; i < running.length; i++) {
                running[i] = "com.example.app" + i;
            }
            openWithRunning(running).findViewById(R.id.stop).performClick();
            Phone.idle(5000);
            assertEquals(tier[1], prefs.getModeValue());
        }
    }
}

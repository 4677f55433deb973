/*
 * Robolectric tests of the apps tab. Each test sets up running apps with Phone.run, opens the tab
 * on MainActivity and checks the running apps ListView. The first follows the list through a
 * details jump, a whitelisted app's dialog and a reload when the details screen returns. The
 * second checks the optimized state, and the third runs the background scan only after the
 * activity is gone.
 */
package quaronia.battersaver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import quaronia.battersaver.activity.MainActivity;
import quaronia.battersaver.pref.MyPrefferences;
import quaronia.battersaver.pref.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: the apps tab lists running user apps and opens their system page. */
@RunWith(RobolectricTestRunner.class)
public class AppsTabTest {

    /**
     * Builds a fresh row from the adapter instead of reading a child of the ListView, so it works
     * even before the list is laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void listsRunningAppsAndOpensTheirDetailsOrTheWhitelistDialog() throws Exception {
        Phone.run("com.example.mail", "com.example.maps");
        // Whitelists maps by storing its package under its own name, so tapping its row later
        // opens a dialog instead of the system page.
        new PrefUtils(Phone.app()).addPref("com.example.maps", "com.example.maps");
        MainActivity main = Phone.openTab(R.id.appsLayout);
        ListView list = main.findViewById(R.id.runningAppsListView);
        // The rows come from a background load, so the test waits until the adapter holds both
        // apps; mail is expected in the first row.
        Phone.settle(() -> list.getAdapter().getCount() == 2);
        assertEquals("mail", ((TextView) row(list, 0).findViewById(R.id.runningAppName)).getText().toString());

        row(list, 0).findViewById(R.id.runningAppStatus).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", details.getAction());
        assertEquals("package:com.example.mail", details.getDataString());

        row(list, 1).findViewById(R.id.runningAppStatus).performClick();
        // A null next intent shows that nothing was started for the whitelisted app.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Only maps is still running when the details screen returns; that result, even
        // RESULT_CANCELED, makes the tab reload down to one row.
        Phone.run("com.example.maps");
        shadowOf(main).receiveResult(details, Activity.RESULT_CANCELED, null);
        Phone.settle(() -> list.getAdapter().getCount() == 1);
        assertEquals("maps", ((TextView) row(list, 0).findViewById(R.id.runningAppName)).getText().toString());
    }

    @Test
    public void anOptimizedPhoneShowsNoAppsRunning() throws Exception {
        Phone.run("com.example.mail");
        new MyPrefferences(Phone.app()).setAppOptimize(true);
        MainActivity main = Phone.openTab(R.id.appsLayout);
        // Half a second of idle time lets the load finish before the empty state is checked.
        Phone.idle(500);

        assertEquals(View.VISIBLE, main.findViewById(R.id.runningAppsListView).getRootView().findViewById(R.id.noAppsRunning).getVisibility());
        assertEquals(0, ((ListView) main.findViewById(R.id.runningAppsListView)).getAdapter().getCount());
    }

    @Test
    public void leavingBeforeTheScanHasShownItsAppsClosesTheScreen() throws Exception {
        Phone.run("com.example.mail");
        java.util.List<Runnable> scans = new java.util.ArrayList<>();
        // Queues the background scan instead of running it, so the activity can be torn down first
        // and the scan then run by hand.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        MainActivity main = Phone.openTab(R.id.appsLayout);
        main.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(main);
        for (Runnable scan : scans) {
            scan.run();
        }
        Phone.idle(0);
        // Exactly one scan was queued, and running it after destruction leaves the activity
        // destroyed without throwing.
        assertEquals(1, scans.size());
        assertTrue(main.isDestroyed());
    }
}

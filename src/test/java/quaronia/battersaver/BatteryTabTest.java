/*
 * Opens the battery tab at 40 % on battery and reads its text views and CircularProgressBar. It
 * reads them again after an AC charger is plugged in, then after a disconnect broadcast and a
 * connect broadcast sent with no extras.
 */
package quaronia.battersaver;

import android.content.Intent;
import android.os.BatteryManager;
import android.view.View;
import android.widget.TextView;

import com.lylc.widget.circularprogressbar.CircularProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import quaronia.battersaver.activity.MainActivity;
import quaronia.battersaver.pref.MyPrefferences;

import static org.junit.Assert.assertEquals;

/** Job 7: the battery tab's details, ring and time left, on battery and on the charger. */
@RunWith(RobolectricTestRunner.class)
public class BatteryTabTest {
    /**
     * Root view of the window holding the tab, set once the tab is built; text() looks up ids
     * under it.
     */
    private View tab;

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDetailsAndTheTimeLeftToEmptyOrToFull() throws Exception {
        MainActivity main = Phone.openTab(R.id.batteryLayout);
        // Two seconds of idle time let the tab's delayed work finish before any value is read.
        Phone.idle(2000);
        tab = main.findViewById(R.id.circularprogressbar4).getRootView();
        MyPrefferences prefs = new MyPrefferences(Phone.app());

        assertEquals("GOOD", text(R.id.healthValue));
        // The Fahrenheit figure follows from 31.5 × 9 / 5 + 32 = 88.70, shown with two decimals.
        assertEquals("31.5\u00B0C / 88.70\u00B0F", text(R.id.tempratureValue));
        assertEquals("4.123 V", text(R.id.voltageValue));
        assertEquals("Li-ion", text(R.id.technologyValue));
        assertEquals("BATTERY TIME", text(R.id.batteryPercentLabel));
        // 40 % gives 432 minutes, then the tab adds the resource minutes and the mode value
        int minutes = 432 + prefs.getResourceTime() + prefs.getModeValue();
        // For example, 432 minutes with nothing added would read 07h 12m.
        assertEquals(String.format("%02dh %02dm Remaining", minutes / 60, minutes % 60), text(R.id.batteryPercentValues));
        CircularProgressBar ring = main.findViewById(R.id.circularprogressbar4);
        assertEquals(40, ring.getProgress());
        assertEquals("BATTERY TIME", ring.getTitle());

        Phone.setBattery(40, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("CHARGING TIME LEFT", text(R.id.batteryPercentLabel));
        // Charging from 40 % reads as 2 hours 12 minutes (132 minutes), in a different format from
        // the time on battery.
        assertEquals("02 H 12 M", text(R.id.batteryPercentValues));
        assertEquals("CHARGING", ring.getTitle());

        Phone.app().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        Phone.idle(0);
        // After unplugging, the label reads BATTERY TIME LEFT, which differs from the BATTERY TIME
        // shown at start.
        assertEquals("BATTERY TIME LEFT", text(R.id.batteryPercentLabel));
        // sent as the system does, with no extras: the time to full is for the stored 40 %
        Phone.app().sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        Phone.idle(0);
        assertEquals("CHARGING TIME LEFT", text(R.id.batteryPercentLabel));
        assertEquals("02 H 12 M", text(R.id.batteryPercentValues));
        assertEquals("CHARGING", ring.getTitle());
    }
}
